/*
 * Handles a fetched LinkData. It puts the presenter in the dialog state on every outcome and
 * passes a usable link on to the given listener.
 */
package app.profile

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import model.LinkData
import observer.ViewCallbackObserver

internal class ValueCallback(
        private val presenter: ProfilePresenter<*>,
        private val valueListener: (String) -> Unit,
        resManager: ResourceProvider,
        chatView: ChatView?) : ViewCallbackObserver<Any>(resManager, chatView) {

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(ViewState.DIALOG)
        super.showError(error, ex)
    }

    override fun onSuccess(t: Any) {
        val data = t as LinkData
        presenter.setState(ViewState.DIALOG)
        // A null or whitespace-only link shows the unavailable message, and the listener is not
        // called.
        if (data.link.isNullOrBlank()) {
            presenter.view?.showInfo(presenter.resourceManager.linkUnavailableMessage())
        } else {
            valueListener.invoke(data.link!!)
        }
    }
}
