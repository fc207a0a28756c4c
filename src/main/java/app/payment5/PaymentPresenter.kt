package app.payment5

import app.mvp.view.BasePresenter
import app.mvp.view.BaseView
import app.payment.PaymentAccount

/**
 * V is contravariant, so a presenter for a base view also serves subtypes.
 */
interface PaymentPresenter<in V : BaseView> : BasePresenter<V> {

    fun selectDefaultAccount(paymentAccounts: List<PaymentAccount>): PaymentAccount?

    fun savePaymentToken(googlePayToken: String?)
    fun loadPaymentState()
    fun onPaymentMethodSelected(paymentCardType: String?, paymentId: String?)
    fun onPaymentSheetCompleted()
    fun onAddCardClicked()
    fun onSetupCompleted()
    fun onConnectPayClicked()

    /** Reloads the payment state after an account was picked. */
    fun reloadBillingInfo() = loadPaymentState()

    /** The card check's result (its two ids), confirmed as onPaymentMethodSelected does. */
    fun updateBilling(id: String?, paymentMethodId: String?) = onPaymentMethodSelected(id, paymentMethodId)
}
