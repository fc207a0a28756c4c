/*
 * A selection handler that forwards a chosen transaction to showTransaction on the activity's
 * presenter.
 */
package app.transactions

import app.payment.Transaction
import com.selbenia.feelqueen.ui.activities.transactions.TransactionsActivity

class TransactionSelectionHandler(
    val activity: TransactionsActivity
) : (Transaction) -> Unit {
    override fun invoke(trans: Transaction) {
        activity.presenter.showTransaction(trans)
    }
}
