/*
 * Screen operations the statistics presenter calls: loading and empty flags, the month header, the
 * first transactions, the balance summary with next payout date, cashback controls and offer, and
 * opening a transaction.
 */
package payment.statistics

import app.mvp.view.BaseView
import app.payment.TopupPeriodicity
import app.payment.Transaction

interface TransactionsView: BaseView {

    fun setLoading(loading: Boolean)
    fun setEmpty(empty: Boolean)
    fun setIncomeVisible(visible: Boolean)
    fun setHasPending(hasPending: Boolean)
    fun showHeader(title: String, count: Int, income: String, expenses: String)
    fun setCashbackAvailable(available: Boolean)
    fun showTransactions(transactions: List<Transaction>)

    fun setSummaryVisible(visible: Boolean)
    fun showPeriod(balance: String, date: String)
    fun setCashbackEnabled(enabled: Boolean)
    fun showCashbackOffer(accountId: Int, balance: Double, currencyId: Int, periodicity: TopupPeriodicity?)

    /**
     * The defaults let callers open an empty add form by passing only isAdd = true.
     */
    fun openTransaction(details: Transaction? = null, isAdd: Boolean = false)

    fun resetList()
}
