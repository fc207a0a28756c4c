/*
 * Shows a payment statistics screen with a balance, a monthly header and a transaction list, and
 * is the view that a presenter drives through the TransactionsView callbacks. onAttach builds the
 * presenter from the fragment component and attaches this view. onViewCreated wires the buttons,
 * the list adapter and pull-to-refresh, then asks the presenter to load data through onRetry.
 * Pull-to-refresh, the withdraw dialog callback, a delete in the details dialog and a successful
 * return from the transactions screen all show the refresh spinner and call reloadTransactions.
 * Every view lookup goes through a per-id cache that is emptied when the view hierarchy is
 * destroyed.
 */
package payment.statistics

import app.ui.adapter.SkillOrTransactionAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.base.BaseFragment
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.transactions.TransactionsActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import observer.subscribe as subscribeWithHandler
import app.payment.TopupPeriodicity
import app.payment.Transaction
import app.prefs.LoginPrefs
import transactiondetails.TransactionDetailsFragment
import app.ui.setOnClickListeners
import navigation.ActivityFinder
import ui.withdraw.WithdrawBalanceFragment

class PaymentStatisticsFragment : BaseFragment(), TransactionsView, WithdrawBalanceFragment.Callback,
    TransactionDetailsFragment.TransactionDetailsListener {

    @Inject
    lateinit var presenter: PaymentStatisticsPresenter<TransactionsView>

    @Inject
    lateinit var userPrefsManager: LoginPrefs

    private val retryAction = RetryClickAction()
    private val withdrawAction = WithdrawClickAction()
    private val seeAllAction = SeeAllClickAction()
    private val addNewAction = AddNewClickAction()

    /**
     * Created in onViewCreated only when a context exists, so until then showTransactions does
     * nothing through the safe calls.
     */
    private var transactionsAdapter: SkillOrTransactionAdapter? = null

    override fun getLayoutId(): Int =
        R.layout.fragment_payment_statistics

    private inner class RetryClickAction : Function0<Unit> {
        override operator fun invoke() {
            presenter.onRetry()
        }
    }

    private inner class WithdrawClickAction : Function0<Unit> {
        override operator fun invoke() {
            presenter.onWithdrawClick()
        }
    }

    private inner class SeeAllClickAction : Function0<Unit> {
        override operator fun invoke() {
            // Starts the full transactions screen only when an activity can be found for this
            // fragment, and its result comes back to onActivityResult under
            // REQUEST_ALL_TRANSACTIONS.
            if (ActivityFinder.findActivity(this@PaymentStatisticsFragment) != null) {
                val context = this@PaymentStatisticsFragment.context
                ActivityFinder.startActivity(Intent(context, TransactionsActivity::class.java), context, REQUEST_ALL_TRANSACTIONS, this@PaymentStatisticsFragment)
            }
        }
    }

    private inner class AddNewClickAction : Function0<Unit> {
        override operator fun invoke() {
            presenter.onAddNewClick()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // When a component is available, the presenter and prefs built from it replace any
        // injected values. attachView runs in either case, so if component is null the presenter
        // must already be set, or the lateinit access throws.
        val fragmentComponent = component
        if (fragmentComponent != null) {
            presenter = TransactionsPresenter(fragmentComponent.dataSourceFactory(),
                fragmentComponent.appComponent.resourceProvider.get(),
                fragmentComponent.appComponent.appPrefsManager.get())
            userPrefsManager = fragmentComponent.appComponent.appPrefsManager.get()
        }

        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, and clearing them makes
        // findCachedView look up the new views after the view is recreated.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setOnClickListeners(withdrawAction, findCachedView(R.id.btnWithdraw) as MaterialButton?)
        setOnClickListeners(seeAllAction, findCachedView(R.id.btnSeeAll) as MaterialButton?)
        setOnClickListeners(retryAction, findCachedView(R.id.btnRetry) as MaterialButton?)
        setOnClickListeners(addNewAction, findCachedView(R.id.fabAddNew) as FloatingActionButton?)

        context?.let {
            (findCachedView(R.id.recycler) as RecyclerView?)?.setHasFixedSize(true)
            (findCachedView(R.id.recycler) as RecyclerView?)?.layoutManager = LinearLayoutManager(it)

            // A user counts as admin if flagged admin, or if they are a master whose
            // loggedInSalonId is -1; for example, a master with salon id 5 is not admin, but one
            // with -1 is.
            val isAdmin =
                userPrefsManager.isLoggedInUserAdmin() ||
                        (userPrefsManager.isLoggedInUserMaster() && userPrefsManager.loggedInSalonId == -1)

            // Item clicks are subscribed only if the adapter's currency is a PublishSubject.
            // throttleFirst passes the first click and drops others within 1000 ms, so clicks at 0
            // ms and 400 ms open one transaction, and a click at 1200 ms opens another.
            transactionsAdapter = SkillOrTransactionAdapter(it, isAdmin)
            (findCachedView(R.id.recycler) as RecyclerView?)?.adapter = transactionsAdapter

            (transactionsAdapter?.currency as? io.reactivex.subjects.PublishSubject<Transaction>)
                ?.throttleFirst(1000, TimeUnit.MILLISECONDS)
                ?.subscribeWithHandler(TransactionClickHandler(this@PaymentStatisticsFragment))
        }

        context?.let {
            // The spinner uses the accent color resolved from the theme; resolveRefs set to true
            // follows references, so data holds the final color value.
            val typedValue = TypedValue()
            it.theme.resolveAttribute(com.stripe.android.R.attr.colorAccent, typedValue, true)
            val color = typedValue.data

            (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.setColorSchemeColors(color)
        }

        (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.setOnRefreshListener {
            // Pull-to-refresh reuses the same reload path as a finished withdrawal.
            onWithdrawn()
        }

        // Starts the first load through the presenter's retry handler, exactly as if the retry
        // button were pressed.
        retryAction.invoke()
        (findCachedView(R.id.tvTransactionsLabel) as AppCompatTextView?)?.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return from the transactions screen reloads; any other result or
        // request code just goes on to super.
        if (requestCode == REQUEST_ALL_TRANSACTIONS && resultCode == Activity.RESULT_OK) {
            onWithdrawn()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows the spinner before reloading; the withdraw dialog reaches this method as its Callback,
     * and pull-to-refresh and onActivityResult call it too.
     */
    override fun onWithdrawn() {
        (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = true
        presenter.reloadTransactions()
    }

    /**
     * The date is prefixed with the description string and two spaces; without a context the
     * prefix is empty, leaving just the two spaces and the date.
     */
    override fun showPeriod(balance: String, date: String) {
        (findCachedView(R.id.tvAccountBalance) as AppCompatTextView?)?.text = balance
        (findCachedView(R.id.tvTopupDate) as AppCompatTextView?)?.text =
            (context?.getString(R.string.topup_balance_description) ?: "") + "  " + date
    }

    /**
     * Hands the offer to the withdraw dialog through its arguments, and setTargetFragment makes
     * this fragment, which implements the dialog's Callback, its target. When fragmentManager is
     * null nothing is shown.
     */
    override fun showCashbackOffer(paymentAccountId: Int, balance: Double, currencyId: Int, topupPeriodicity: TopupPeriodicity?) {
        val dialog = WithdrawBalanceFragment()

        Bundle().apply {
            putInt("payment_account_id", paymentAccountId)
            putDouble("balance", balance)
            putInt("currency_id", currencyId)
            putParcelable("topup_periodicity", topupPeriodicity)
            dialog.arguments = this
        }

        dialog.setTargetFragment(this, 0)
        fragmentManager?.let {
            dialog.show(it, "withdraw_money")
        }
    }

    override fun showHeader(
        month: String,
        totalEvents: Int,
        income: String,
        expenses: String
    ) {
        (findCachedView(R.id.tvMonth) as AppCompatTextView?)?.text = month
        (findCachedView(R.id.tvEarned) as AppCompatTextView?)?.text = income
        (findCachedView(R.id.tvSpent) as AppCompatTextView?)?.text = expenses

        (findCachedView(R.id.tvTotalEvents) as AppCompatTextView?)?.text = totalEvents.toString()
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    override fun showTransactions(transactions: List<Transaction>) {
        transactionsAdapter?.items = transactions
        transactionsAdapter?.notifyDataSetChanged()
    }

    /**
     * transaction is nullable and is stored as is, next to the add-new flag. The dialog targets
     * this fragment, which implements its listener, so its calls land in onDismissRequested and
     * onDeleteRequested.
     */
    override fun openTransaction(transaction: Transaction?, isAddNewTransaction: Boolean) {
        val dialog = TransactionDetailsFragment()

        Bundle().apply {
            putParcelable("transaction", transaction)
            putBoolean("is_add_new_transaction", isAddNewTransaction)
            dialog.arguments = this
        }

        dialog.setTargetFragment(this, 0)
        fragmentManager?.let {
            dialog.show(it, "transaction_details")
        }
    }

    /**
     * Closing the details dialog only notifies the presenter and, unlike a delete, shows no
     * spinner.
     */
    override fun onDismissRequested() {
        presenter.onScreenVisible()
    }

    /**
     * Same reload as onWithdrawn, here serving the details dialog's listener.
     */
    override fun onDeleteRequested() {
        (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = true
        presenter.reloadTransactions()
    }

    override fun setLoading(loading: Boolean) {
        findCachedView(R.id.errorPanel)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun setEmpty(empty: Boolean) {
        (findCachedView(R.id.tvEmptyLabel) as AppCompatTextView?)?.visibility = if (empty) View.VISIBLE else View.GONE
    }

    override fun setSummaryVisible(visible: Boolean) {
        (findCachedView(R.id.containerBalance) as ConstraintLayout?)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only reveals the transactions header; the list items are not cleared here.
     */
    override fun resetList() {
        findCachedView(R.id.containerTransactionsHeader)?.visibility = View.VISIBLE
    }

    /**
     * The withdraw button is disabled, not hidden, when income is not visible.
     */
    override fun setIncomeVisible(visible: Boolean) {
        (findCachedView(R.id.btnWithdraw) as MaterialButton?)?.isEnabled = visible
    }

    override fun setHasPending(pending: Boolean) {
        (findCachedView(R.id.btnSeeAll) as MaterialButton?)?.visibility = if (pending) View.VISIBLE else View.GONE
    }

    override fun setCashbackEnabled(enabled: Boolean) {
        (findCachedView(R.id.fabAddNew) as FloatingActionButton?)?.visibility =
            if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * The earned label and its value are always shown or hidden together.
     */
    override fun setCashbackAvailable(available: Boolean) {
        (findCachedView(R.id.tvEarnedLabel) as AppCompatTextView?)?.visibility =
            if (available) View.VISIBLE else View.GONE
        (findCachedView(R.id.tvEarned) as AppCompatTextView?)?.visibility =
            if (available) View.VISIBLE else View.GONE
    }

    /**
     * Maps view ids to found views, and only non-null results are stored, so a missing view is
     * looked up again on each call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun findCachedView(id: Int): View? {
        var cachedView: View? = viewCache[id]

        // On a miss the lookup falls back to findViewById on the current root; before
        // onViewCreated or after onDestroyView the root is null, so the result is null.
        if (null == cachedView) {
            cachedView = view?.findViewById(id)

            if (null != cachedView) {
                viewCache[id] = cachedView
            }
        }

        return cachedView
    }

    companion object {

        /**
         * Request code that onActivityResult matches to recognise the result of the see-all
         * screen.
         */
        private const val REQUEST_ALL_TRANSACTIONS = 702
    }
}
