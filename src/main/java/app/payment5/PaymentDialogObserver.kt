/*
 * Handles the setup details fetched when a card is added. On success it passes the four intent
 * fields to the view and switches the presenter to the dialog state.
 */
package app.payment5

import observer.ViewCallbackObserver
import app.payment.StripePaymentIntent
import app.resources.ResourceProvider
import app.ui.dialog.ViewState

class PaymentDialogObserver(val presenter: PaymentPresenter2<PaymentView>,
                            resources: ResourceProvider,
                            view: PaymentView?)
    : ViewCallbackObserver<StripePaymentIntent>(resources, view) {
    override fun onSuccess(t: StripePaymentIntent) {
        val setupIntent = t.setupIntent
        val customer = t.customer
        val publishableKey = t.publishableKey
        val ephermalKey = t.ephemeralKey
        presenter.view?.showPaymentDetails(setupIntent, customer, publishableKey, ephermalKey)
        presenter.setState(ViewState.DIALOG)
    }

    /**
     * Resets the state, and shows the exception message only when one exists; a null message shows
     * nothing.
     */
    override fun onError(ex: Throwable) {
        presenter.setState()
        ex.message?.let { presenter.view?.showInfo(it) }
    }

}
