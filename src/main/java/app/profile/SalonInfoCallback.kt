/*
 * Applies a freshly fetched salon profile to the presenter and its view, ending the
 * pull-to-refresh indicator.
 */
package app.profile

import app.domain.salon.SalonDetails
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

internal class SalonInfoCallback(private val presenter: ProfilePresenter<*>,
                    resManager: ResourceProvider,
                    chatView: ChatView?) : ViewCallbackObserver<Any>(resManager, chatView) {

    /**
     * Errors reset the screen to the panel state and reactivate the view, without calling the base
     * error handling.
     */
    override fun showError(error: String, ex: Throwable) {
        presenter.apply {
            setState(ViewState.PANEL)
            view?.setActive(true)
        }
    }

    override fun onSuccess(t: Any) {
        val profile = t as SalonDetails
        presenter.apply {
            setState(ViewState.PANEL)
            view?.finishView()
            view?.setRefreshing(false)
            view?.scrollToEnd()
            applyProfile(profile)
            showSections(profile)
        }
    }

}
