/*
 * The screen contract that the transactions presenter drives: empty state, a list with
 * selectability, transaction detail and the refresh indicator.
 */
package app.transactions

import app.mvp.view.BaseView
import app.payment.PaymentStatistics
import app.payment.Transaction

interface TransactionsScreen: BaseView {
    fun setEmptyVisible(isEmpty: Boolean)
    fun showTransactionDetail(transaction: Transaction? = null, isSelected: Boolean = false)
    fun showTransactions(data: ArrayList<PaymentStatistics>, isSelectable: Boolean)
    fun setRefreshing(enabled: Boolean)
}
