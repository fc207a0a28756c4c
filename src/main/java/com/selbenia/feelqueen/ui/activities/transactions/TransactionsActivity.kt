/*
 * Lists payment statistics in grouped form and opens a detail dialog for a single transaction.
 * setupComponent gets the presenter and login prefs and attaches this activity as the view.
 * onLayoutReady builds the list, its adapter and the button handlers. onActivityCreated2 starts
 * the first load. The presenter then calls back into showTransactions and showTransactionDetail,
 * and the detail fragment's delete and dismiss callbacks reload the list and mark the result as
 * RESULT_OK.
 */
package com.selbenia.feelqueen.ui.activities.transactions

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity
import app.base.BasePresenter
import app.booking.ui.FabScrollListener
import com.selbenia.feelqueen.R
import di.GenericComponent
import kotlinx.android.synthetic.main.activity_transactions.*
import app.ui.adapter.GroupedListAdapter
import app.ui.setOnClickListeners
import app.mvp.view.BaseView
import observer.subscribe as observeWith
import app.payment.PaymentStatistics
import app.payment.Transaction
import app.prefs.LoginPrefs
import transactiondetails.TransactionDetailsFragment
import app.transactions.TransactionSelectionHandler
import app.transactions.TransactionsScreen
import app.transactions.TransactionsView
import javax.inject.Inject
import java.util.concurrent.TimeUnit

class TransactionsActivity : BaseActivity(),
    TransactionsScreen, TransactionDetailsFragment.TransactionDetailsListener {
    @field:Inject
    lateinit var presenter: TransactionsView<TransactionsScreen>
    @Inject
    lateinit var userPrefsManager: LoginPrefs
    /**
     * Null until onLayoutReady runs; showTransactions goes through adapter?.apply, so data
     * delivered before then has no effect.
     */
    private var adapter: GroupedListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_transactions
    }

    override fun providePresenter(): BasePresenter<out BaseView> {
        return presenter
    }

    override fun setupComponent() {
        val component = activityComponent
        val genericComponent: GenericComponent = component.generic()

        userPrefs = genericComponent.loginPrefs()

        presenter = component.getTransactionsPresenter()
        // Read here because onLayoutReady uses these prefs to choose the adapter's admin flag.
        userPrefsManager = genericComponent.loginPrefs()

        presenter.attachView(this)
    }

    override fun onLayoutReady() {
        btnClose?.setOnClickListener {
            onBackPressed()
        }

        setOnClickListeners({
            presenter.loadTransactions()
        }, btnRetry)

        recycler?.setHasFixedSize(true)
        recycler?.layoutManager = LinearLayoutManager(this)
        // Only the admin flag enables admin mode; the salon id is still read for masters
        val isAdmin = if (userPrefsManager.isLoggedInUserAdmin()) {
            true
        } else {
            if (userPrefsManager.isLoggedInUserMaster()) {
                userPrefsManager.loggedInSalonId
            }
            false
        }
        adapter = GroupedListAdapter(this, isAdmin)
        recycler?.adapter = adapter
        adapter?.clicks?.apply {
            // Only the first click in each 1000 ms window reaches the selection handler; for
            // example, taps at 0 ms and 300 ms give one selection, and a tap at 1200 ms gives
            // another.
            throttleFirst(1000L, TimeUnit.MILLISECONDS).observeWith(TransactionSelectionHandler(this@TransactionsActivity))
        }
        recycler?.addOnScrollListener(FabScrollListener(fabAddNew))

        setOnClickListeners({
            presenter.showLockedState()
        }, fabAddNew)
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {

        // Load transactions after a short delay

        Handler().postDelayed({
            presenter.loadTransactions()
        }, 100L)
    }

    override fun setRefreshing(refreshing: Boolean) {
        errorPanel?.visibility = if (refreshing) View.VISIBLE else View.GONE
    }

    override fun setEmptyVisible(visible: Boolean) {
        fabAddNew?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDeleteRequested() {
        presenter.loadTransactions()
        // Both detail callbacks reload the list and set RESULT_OK, so the caller learns that the
        // data may have changed.
        setResult(Activity.RESULT_OK)
    }

    override fun onDismissRequested() {
        presenter.loadTransactions()
        setResult(Activity.RESULT_OK)
    }

    override fun showTransactions(
        list: ArrayList<PaymentStatistics>,
        isAdmin: Boolean
    ) {
        adapter?.apply {
            // The divider follows the isAdmin value from the presenter, not the flag the adapter
            // was built with.
            this.showDivider = isAdmin
            groups = list
            notifyDataSetChanged()
        }
    }

    override fun showTransactionDetail(
        transaction: Transaction?,
        isEditRequested: Boolean
    ) {
        val args = Bundle()
        // A null transaction is stored as-is under "transaction", and the flag is stored under
        // "is_add_new_transaction".
        args.putParcelable("transaction", transaction)

        args.putBoolean("is_add_new_transaction", isEditRequested)

        TransactionDetailsFragment().let {
            it.arguments = args
            // A new fragment is shown on each call under the tag "transaction_details".
            it.show(supportFragmentManager, "transaction_details")
        }
    }
}
