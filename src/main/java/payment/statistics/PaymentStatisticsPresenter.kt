/*
 * Declares what the statistics screen forwards to its presenter: reloads, retry, screen visibility
 * and click events.
 */
package payment.statistics

import app.mvp.view.BasePresenter
import app.mvp.view.BaseView
import app.payment.Transaction

interface PaymentStatisticsPresenter<V : BaseView> : BasePresenter<V> {

    fun reloadTransactions()

    fun onRetry()

    fun onScreenVisible()

    fun onTransactionClick(transaction: Transaction)

    fun onWithdrawClick()

    fun onAddNewClick()
}
