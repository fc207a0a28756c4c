/*
 * View contract that the payment-methods presenter drives: toggles for buttons, card visibility
 * and loading, messages, the account list, the cash-method picker and single-row refreshes after a
 * default account changes.
 */
package app.payment2

import app.mvp.view.BaseView
import app.payment.PaymentAccount
import app.payment.TopupPeriodicity

interface PaymentMethodsView : BaseView {

    fun setAddButtonEnabled(enabled: Boolean)

    fun setHasCards(hasCards: Boolean)
    fun setCardsVisible(visible: Boolean)
    fun setButtonsEnabled(enabled: Boolean)

    fun hideLoading()
    fun setLoading(isLoading: Boolean)
    fun setRefreshing(isRefreshing: Boolean)

    fun showError(msg: String)
    fun showPaymentAdded()
    fun showEmptyState()
    fun showNoMethods()
    fun showCards(cards: ArrayList<PaymentAccount>)
    fun showCashMethods(
        cashMethods: ArrayList<TopupPeriodicity>,
        hasCards: Boolean
    )
    fun notifyItemChanged(position: Int)
}
