/*
 * Finishes a charge request from PaymentPresenter.chargePayment. Either outcome clears the
 * presenter's state; success shows the success message and failure shows the error text.
 */
package app.payment3

import app.payment.PaymentResult2
import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import retrofit2.HttpException

//handles the result of charging a payment account

class ChargeErrorObserver(
	val presenter: PaymentPresenter<PaymentView>,
	paymentId: Int,
	resources: ResourceProvider,
	view: PaymentView?
) : ViewCallbackObserver<PaymentResult2>(resources, view) {
	override fun showError(error: String, ex: Throwable) {
		presenter.setState()
		
		//no error message for HTTP 403
		val hideError = (ex as? HttpException)?.code() != 403
		if (hideError) presenter.view?.showError(error)
		
	}
	
	override fun onSuccess(o: PaymentResult2) {
		presenter.setState()

		presenter.view?.showSuccess(presenter.resManager.getPaymentSuccessMessage())
	}
}
