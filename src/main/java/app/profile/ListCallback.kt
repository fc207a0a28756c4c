package app.profile

import app.resources.ResourceProvider
import observer.ViewCallbackObserver

internal class ListCallback(
        private val presenter: ProfilePresenter<*>,
        resourceManager: ResourceProvider,
        chatView: ChatView?) : ViewCallbackObserver<Any>(resourceManager, chatView) {

    override fun showError(error: String, ex: Throwable) {
        // showDialog runs first on both paths.
        presenter.showDialog()
        super.showError(error, ex)
    }

    override fun onSuccess(t: Any) {
        // Results must be an ArrayList of Attachment; showPortfolio gets a copy.
        val results = t as ArrayList<ui.model.Attachment>
        presenter.apply {
            showDialog()
            showPortfolio(ArrayList(results))
        }
    }
}
