package payment.accounts

import app.mvp.view.BaseView
import app.payment3.PaymentMethodsView
import ui.model.IndexedItem

/**
 * Adds a selection-mode switch and card click handling to the payment methods contract.
 */
interface PaymentAccountsPresenter<T : BaseView?> : PaymentMethodsView<T> {
    fun setEventChange(isEventChange: Boolean)

    fun onCardClicked(account: IndexedItem)

    /** The card check's result (its two ids), confirmed as onPaymentError does. */
    fun update(id: String?, paymentMethodId: String?) = onPaymentError(id, paymentMethodId)

    /** The billing contact the finances screen passes on; the accounts list shows none, so nothing is kept. */
    fun setBillingInfo(email: String, phone: String) {}
}
