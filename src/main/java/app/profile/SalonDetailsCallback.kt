/*
 * Applies a loaded salon profile that may be absent. The base observer gets no resources and no
 * view. Both an error and an empty Optional return the screen to the panel state and reactivate
 * the view.
 */
package app.profile

import app.domain.salon.SalonDetails
import app.result.Optional
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

internal class SalonDetailsCallback(private val presenter: ProfilePresenter<*>) : ViewCallbackObserver<Any>(null, null) {

    override fun showError(error: String, ex: Throwable) {
        presenter.apply {
            setState(ViewState.PANEL)
            view?.setActive(true)
        }
    }

    override fun onSuccess(t: Any) {
        // The Optional wraps a nullable SalonDetails; a null value takes the else branch below.
        val profile = (t as Optional<*>).value as SalonDetails?
        presenter.apply {
            setState(ViewState.PANEL)
            if (null != profile) {
                view?.finishView()
                view?.showDialog()
                view?.scrollToEnd()
                applyProfile(profile)
                showSections(profile)
            } else {
                setState(ViewState.PANEL)
                view?.setActive(true)
            }
        }
    }
}
