/*
 * Click callback that passes the position of a tapped portfolio photo to the fragment's presenter.
 */
package app.panels

internal class PortfolioPhotoClickHandler(private val fragment: MasterProfileFragment) :
    Function1<Int, Unit> {
    override fun invoke(position: Int) {
        this.fragment.presenter.openPortfolioPhoto(position)
    }
}
