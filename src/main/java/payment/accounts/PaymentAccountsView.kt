package payment.accounts

import app.payment.PaymentAccount
import app.payment.Transaction3ds
import app.payment3.PaymentView

/**
 * Adds the empty state, 3DS challenge, card presence and per-account options.
 */
interface PaymentAccountsView : PaymentView {
    fun showEmptyState()

    fun show3DsDialog(transaction: Transaction3ds)
    fun setHasCards(hasCards: Boolean)
    fun showAccountOptions(account: PaymentAccount)

    /** The card list is shown only while card payment is chosen and cards exist. */
    fun showCardList(visible: Boolean)

    fun showErrorMessage(message: String)

    /** Drops an error shown for the previous attempt. */
    fun clearError()
}
