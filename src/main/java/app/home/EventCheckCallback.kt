/*
 * Handles the payment-method lookup that HomePresenter.checkPaymentMethods starts for one event.
 * On either outcome it first calls presenter.setState(). On success, an empty list shows the
 * no-payment-method dialog and a non-empty list hands the event to proceedWithEvent.
 */
package app.home

import app.domain.event.Event2
import observer.ViewCallbackObserver
import app.resources.ResourceProvider

class EventCheckCallback(
    val presenter: HomePresenter<DashboardView>,
    val event: Event2,
    resourceManager: ResourceProvider,
    view: DashboardView?,
) : ViewCallbackObserver<Any>(resourceManager, view) {
    override fun showError(
        message: String,
        error: Throwable,
    ) {
        super.showError(message, error)
        presenter.setState()
    }

    override fun onSuccess(value: Any) {
        // Only emptiness is checked, so the elements are never cast.
        val paymentMethods = value as List<*>
        presenter.setState()
        // Having no saved payment method blocks confirming the event
        if (paymentMethods.isEmpty()) {
            presenter.view?.showNoPaymentMethodDialog()
        } else {
            presenter.proceedWithEvent(event)
        }
    }
}
