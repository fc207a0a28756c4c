/*
 * Observer of a `CountResponse` that shows the insufficient-funds message with the count whenever
 * the count is not zero. Errors are dropped.
 */
package app.panels

import app.payment.CountResponse
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class ProgressCountCallback(
    private val presenter: MasterProfilePresenter<*>,
    resources: ResourceProvider,
    view: ProfileView?
) : ViewCallbackObserver<Any>(resources, view) {

    override fun onSuccess(t: Any) {
        t as CountResponse
        // A count of 0 shows nothing, while any other value, even a negative one, is shown.
        if (t.count != 0) {
            presenter.view?.showInsufficientFunds(t.count)
        }
    }

    override fun showError(error: String, ex: Throwable) {
        // errors are ignored here
    }
}
