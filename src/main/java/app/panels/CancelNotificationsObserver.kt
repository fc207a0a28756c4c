/*
 * Observes a call that yields notification ids and asks the presenter's current view, if one is
 * attached, to cancel them. Errors are ignored, so a failure shows nothing.
 */
package app.panels

import app.resources.ResourceProvider
import observer.ViewCallbackObserver

internal class CancelNotificationsObserver(private val presenter: MasterProfilePresenter<*>,
    resourceProvider: ResourceProvider,
    view: ProfileView?,
) : ViewCallbackObserver<ArrayList<Int>>(resourceProvider,
    view
) {

    override fun showError(error: String, ex: Throwable) {}

    override fun onSuccess(t: ArrayList<Int>) {
        presenter.getView()?.cancelNotifications(t)
    }

}
