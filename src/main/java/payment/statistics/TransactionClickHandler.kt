/*
 * Forwards each throttled transaction click from the adapter stream to the fragment's presenter.
 */
package payment.statistics

import app.payment.Transaction

class TransactionClickHandler(private val fragment: PaymentStatisticsFragment) : Function1<Transaction, Unit> {

    override fun invoke(transaction: Transaction) {
        fragment.presenter.onTransactionClick(transaction)
    }
}
