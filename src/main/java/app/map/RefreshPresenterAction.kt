/*
 * Action that reloads the search screen's data through the presenter's loadData.
 */
package app.map

class RefreshPresenterAction(private val fragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.presenter.loadData()
    }
}
