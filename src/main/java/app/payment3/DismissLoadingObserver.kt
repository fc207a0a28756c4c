/*
 * On success it only clears the presenter's state and ignores the returned Event2;
 * ChargePaymentObserver uses it after an event-status update.
 */
package app.payment3

import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import app.domain.event.Event2

class DismissLoadingObserver(
	val presenter: PaymentPresenter<PaymentView>,
	resources: ResourceProvider,
	view: PaymentView?
) : ViewCallbackObserver<Event2>(resources, view) {
	override fun onSuccess(o: Event2) = presenter.setState()
}
