/*
 * Forwards a chosen position to the fragment's salon view.
 */
package app.profile

internal class PositionSelectListener(private val owner: SalonProfileFragment) : (Int) -> Unit {

    override fun invoke(position: Int) {
        owner.salonView().selectPosition(position)
    }
}
