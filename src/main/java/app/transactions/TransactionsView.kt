/*
 * The presenter contract for the transactions screen: show one transaction, load all of them, show
 * the locked state.
 */
package app.transactions

import app.base.BasePresenter
import app.mvp.view.BaseView
import app.payment.Transaction

interface TransactionsView<T : BaseView>: BasePresenter<T> {
    fun showTransaction(transaction: Transaction)
    fun loadTransactions()
    fun showLockedState()
}
