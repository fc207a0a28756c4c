/*
 * Contract for a payment-methods presenter. It covers Google Pay readiness, setup and payment
 * outcomes, received tokens, account selection and deletion, and changes to the card and cash
 * checkboxes. The two default methods forward other call names to setGooglePayAvailable and
 * onMethodSelected, so implementations only need to override those primary methods.
 */
package app.payment3

import app.mvp.view.BasePresenter as MvpPresenter
import app.mvp.view.BaseView
import app.payment.PaymentAccount

interface PaymentMethodsView<T : BaseView?> : MvpPresenter<T> {
    fun setGooglePayAvailable(isReady: Boolean)
    fun onSetupSuccess()
    fun onPaymentComplete()
    fun onPaymentError(finalServerMessage: String?, message: String?)
    fun onTokenReceived(token: String)
    fun onMethodSelected(paymentAccount: PaymentAccount, showOptions: Boolean)
    fun requestDelete(account: PaymentAccount)
    fun confirmDelete(paymentAccount: PaymentAccount)
    /**
     * Receives the new state of the cash box together with the card box's current state.
     */
    fun onCashSelectionChanged(checked: Boolean, isCardChecked: Boolean)
    /**
     * Receives the new state of the card box together with the cash box's current state, as
     * CardCheckedListener supplies them.
     */
    fun onCardSelectionChanged(checked: Boolean, isCashChecked: Boolean)

    /** [setGooglePayAvailable] under the name the Google Pay readiness listener calls. */
    fun onReadyToPayChecked(isReady: Boolean) = setGooglePayAvailable(isReady)

    /** [onMethodSelected] under the name the payment list's row click calls. */
    fun selectPaymentAccount(paymentAccount: PaymentAccount, showOptions: Boolean) = onMethodSelected(paymentAccount, showOptions)
}
