/*
 * Observer for opening the panel with a Master. On success it switches to the PANEL state, shows
 * the content, card payment switch and options, then binds the master before building its
 * sections.
 */
package app.panels

import app.domain.master.Master
import app.ui.dialog.ViewState
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class PanelOpenCallback(
    private val presenter: MasterProfilePresenter<*>,
    resources: ResourceProvider,
    view: ProfileView?
) : ViewCallbackObserver<Any>(resources, view) {

    override fun onSuccess(t: Any) {
        // Any result other than a Master throws `ClassCastException` here.
        val master = t as Master
        presenter.setState(ViewState.PANEL)
        presenter.view?.showMainContent()
        presenter.view?.setCardPaymentChecked(master.isOnlinePaymentEnabled())
        presenter.view?.showOptionsButton()
        presenter.bindMaster(master)
        presenter.buildSections(master)
    }

    /**
     * Errors also set the PANEL state, but show the error view instead of content.
     */
    override fun showError(error: String, ex: Throwable) {
        presenter.setState(ViewState.PANEL)
        presenter.view?.setErrorVisible(true)
    }
}
