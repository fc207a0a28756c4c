/*
 * Declares what TransactionDetailsFragment calls on its presenter: seeding and loading a
 * transaction, forwarding amount edits, reporting type selection, submit and remove clicks, and
 * confirming deletion through onDismiss.
 */
package transactiondetails

interface TransactionDetailsPresenter<T : app.mvp.view.BaseView> : app.base.BasePresenter<T> {

    fun loadTransaction()

    fun submitTransaction(amount: String, transType: Int, paymentPurposeType: Int, description: String)

    fun initTransaction(transaction: app.payment.Transaction?, isEditable: Boolean)

    fun onFieldsChanged(
        beforeValue: String,
        afterValue: String,
        beforeFormatedText: String, afterFormatedText: String
    )

    fun onTransactionTypeSelected(transactionType: Int)

    fun onRemoveClicked()

    fun onDismiss()
}
