/*
 * Handles the result of loading transaction statistics for the presenter. Either outcome puts the
 * presenter back in PANEL state. An error turns the view's refreshing on, while success stores the
 * list and shows it.
 */
package app.transactions

import app.payment.PaymentStatistics
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver

class TransactionsLoadCallback(
    val presenter: TransactionsPresenter<*>,
    resources: ResourceProvider,
    view: TransactionsScreen?
) : ViewCallbackObserver<Any>(resources, view) {

    val panelType: ViewState = ViewState.PANEL

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(panelType)
        presenter.getView()?.setRefreshing(true)
    }

    override fun onSuccess(data: Any) {
        presenter.apply {
            val transactions = data as List<PaymentStatistics>
            setState(panelType)
            // The empty view shows for admins and for masters without a salon (id -1), whatever
            // the list holds.
            this.getView()?.setEmptyVisible(
                isEmpty = userPrefs.isLoggedInUserAdmin() || (userPrefs.isLoggedInUserMaster() && userPrefs.getLoggedInSalonId() == -1)
            )
            // A copy, so the presenter's list is independent of the emitted one.
            this.transactions = ArrayList(transactions)
            this.getView()?.showTransactions(
                this.transactions,
                userPrefs.isLoggedInUserMaster() || userPrefs.isLoggedInUserAdmin()
            )
        }
    }
}
