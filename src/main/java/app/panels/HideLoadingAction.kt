/*
 * Opens the new-event screen on the view, but only when the presenter holds a master.
 */
package app.panels

class HideLoadingAction(private val presenter: MasterProfilePresenter<*>) : () -> Unit {

    override fun invoke() {
        presenter.master?.let { master ->
            presenter.view?.openNewEvent()
        }
    }
}
