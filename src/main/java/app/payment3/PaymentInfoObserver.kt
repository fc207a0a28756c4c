/*
 * Completes the profile request from showPaymentMethods. Success passes the setup intent, customer
 * and both keys to the view before switching to DIALOG state; errors clear the state and show the
 * exception message as info.
 */
package app.payment3

import app.payment.StripePaymentIntent
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

/**
 * get stripe data and forward to payment view
 */
class PaymentInfoObserver(
	val presenter: PaymentPresenter<PaymentView>,
	resources: ResourceProvider,
	view: PaymentView?
) : ViewCallbackObserver<StripePaymentIntent>(resources, view) {

	override fun onError(ex: Throwable) {
		presenter.setState()
		val msg = ex.message
		// A failure without a message only clears the state.
		if (msg != null) {
			presenter.view?.showInfo(msg)
		}
	}
	
	override fun onSuccess(o: StripePaymentIntent) {
		val setupIntent = o.setupIntent
		val customer = o.customer
		val publishableKey = o.publishableKey
		val ephemeralKey = o.ephemeralKey
		presenter.view?.showPaymentInfo(setupIntent, customer, publishableKey, ephemeralKey)
		
		//switch state AFTER payment info has been shown
		presenter.setState(ViewState.DIALOG)
	}
}
