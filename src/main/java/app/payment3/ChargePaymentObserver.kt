/*
 * Handles the latest-payment response fetched in confirmDelete. A status of insufficient_funds or
 * failed starts chargePayment with the response id. A status of authorization_error updates the
 * event status to APPROVED, and DismissLoadingObserver clears the state afterwards. Any other
 * status only clears the state.
 */
package app.payment3

import app.payment.CountResponse
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import io.reactivex.android.schedulers.AndroidSchedulers
import observer.ViewCallbackObserver
import app.resources.ResourceProvider

class ChargePaymentObserver(
	val presenter: PaymentPresenter<PaymentView>,
	val paymentId: Int,
	val accountId: Int,
	resources: ResourceProvider,
	view: PaymentView?
) : ViewCallbackObserver<CountResponse>(resources, view) {
	override fun showError(error: String, ex: Throwable) {
		presenter.setState()
		super.showError(error, ex)
	}

	override fun onSuccess(o: CountResponse) {
		presenter.setState()

		// A zero id stops here, after the state is cleared and before any status is read.
		if (o.id == 0) {
			return
		}
		
		if (o.status == "insufficient_funds") {
			presenter.chargePayment(o.id, paymentId)
		} else if (o.status == "failed") {
			presenter.chargePayment(o.id, paymentId)
		} else if (o.status == "authorization_error") {
			presenter.api.updateEventStatus(o.id, EventStatus.APPROVED, AccountRole.CLIENT, paymentTypeId = accountId, accountId = paymentId)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(DismissLoadingObserver(presenter, presenter.resManager, presenter.view))
		}
	}
}
