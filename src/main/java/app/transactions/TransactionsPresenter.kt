package app.transactions

import app.base.BasePresenter2
import app.booking.PaymentUseCase
import app.payment.PaymentStatistics
import app.payment.Transaction
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class TransactionsPresenter<T : TransactionsScreen> @Inject constructor(
    val repository: PaymentUseCase,
    val resManager: ResourceProvider,
    val userPrefs: LoginPrefs
) : BasePresenter2<T>(repository, resManager), TransactionsView<T> {
    /**
     * Replaced by TransactionsLoadCallback on each successful load.
     */
    var transactions = ArrayList<PaymentStatistics>()

    override fun showTransaction(transaction: Transaction) {
        getView()?.showTransactionDetail(transaction)
    }

    /**
     * Refresh is turned off and progress shown before subscribing; the callback later sets the
     * panel state again.
     */
    override fun loadTransactions() {
        val panelType = ViewState.PANEL
        getView()?.setRefreshing(false)
        showProgress(panelType)
        // Results are observed on the main thread so the callback can touch the view.
        repository.loadStatistics(false).observeOn(AndroidSchedulers.mainThread()).subscribe(
            TransactionsLoadCallback(this, resManager, getView())
        )
    }

    /**
     * Only masters get the locked detail; other roles see no change.
     */
    override fun showLockedState() {
        if (userPrefs.isLoggedInUserMaster()) {
            getView()?.showTransactionDetail(null, true)
        }
    }
}
