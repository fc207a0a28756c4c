/*
 * Observer of a Boolean check that shows the not-allowed message only when the result is false.
 * Errors go nowhere, because `showError` never calls the base class.
 */
package app.panels

import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class ExpandCallback(
    private val presenter: MasterProfilePresenter<*>,
    resources: ResourceProvider,
    view: ProfileView?
) : ViewCallbackObserver<Any>(resources, view) {

    override fun onSuccess(t: Any) {
        t as Boolean
        if (!t) presenter.view?.showNotAllowed()
    }

    override fun showError(error: String, ex: Throwable) {
        // errors are ignored here
    }
}
