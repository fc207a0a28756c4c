/*
 * Shows the user's payment accounts in a RecyclerView and passes every list click to the
 * presenter, which answers through the PaymentAccountsView methods here. onAttach must run before
 * anything touches the presenter, because it injects the presenter and attaches this view. It also
 * sets selection mode from the arguments and picks who receives a chosen account. In selection
 * mode, highlightItem hands the account to that listener and closes the parent bottom sheet.
 * Otherwise an options sheet opens, and it reports back through the CardOptionsListener methods.
 */
package payment.accounts

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import app.booking.ui.PaymentFormatter
import app.dialogs.PaymentCardOptionsSheet
import app.payment.PaymentAccount
import app.payment.Transaction3ds
import app.payment3.PaymentMethodsFragment
import app.ui.adapter.PaymentAccountAdapter
import app.ui.dismissSafely
import com.selbenia.feelqueen.R
import app.paymentaccount.PaymentAccountBottomSheet
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentDataRequest
import kotlinx.android.synthetic.main.fragment_payment_client_accounts.recyclerPaymentAccounts
import androidx.core.view.isVisible
import observer.subscribe
import threeds.ThreeDsDialog
import ui.model.IndexedItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject

class PaymentAccountsFragment : PaymentMethodsFragment(), PaymentAccountsView,
    PaymentCardOptionsSheet.CardOptionsListener {
    /**
     * Set in onAttach and cleared in onDetach, so an account chosen after detach reaches no
     * listener.
     */
    private var sessionResult: AccountSelectionListener? = null

    /**
     * The getter is renamed to injectedPresenter for the JVM; Kotlin code still reads presenter.
     */
    @Inject
    @get:JvmName("injectedPresenter")
    lateinit var presenter: PaymentAccountsPresenter<PaymentAccountsView>
    var adapter: PaymentAccountAdapter? = null

    interface AccountSelectionListener {
        fun onAccountSelected(account: PaymentAccount?)
    }

    override fun onCardRemoved(account: PaymentAccount) {
        // A removal chosen in the options sheet becomes a delete request on the presenter.
        presenter.requestDelete(account)
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_payment_client_accounts

    override val recyclerView: RecyclerView
        get() = recyclerPaymentAccounts
    override val basePresenter: PaymentAccountsPresenter<PaymentAccountsView>
        get() = presenter

    override fun setupPaymentSheet() {
        // Without a context the adapter stays null, so showItems and setSelectedIndex then do
        // nothing.
        val ctx = context ?: return
        recyclerPaymentAccounts?.layoutManager = LinearLayoutManager(ctx)
        recyclerPaymentAccounts?.setHasFixedSize(false)
        adapter = PaymentAccountAdapter(ctx).also { adapter ->
            recyclerPaymentAccounts?.adapter = adapter
            // If the adapter exposes no click stream, clicks never reach presenter.onCardClicked.
            adapter.clicks?.let { observable ->
                observable.subscribe { indexedItem: IndexedItem ->
                    presenter.onCardClicked(indexedItem)
                }
            }
        }
    }

    override fun showEmptyState() {}
    override fun show3DsDialog(transaction: Transaction3ds) {
        val fragment = ThreeDsDialog.newInstance(
            transaction.acsUrl,
            transaction.md.toString(),
            transaction.paReq
        )
        // The dialog receives acsUrl, md as text and paReq, and is shown on the activity's
        // framework fragment manager under the tag "3DS".
        fragment.show(activity?.fragmentManager, "3DS")
    }

    /**
     * Replaces the whole list and redraws every row; no diffing is done.
     */
    override fun showItems(data: ArrayList<IndexedItem>?) {
        adapter?.apply {
            items = data
            notifyDataSetChanged()
        }
    }

    override fun onAccountUnavailable() {
        // With no request from the formatter, the failure is only logged and the Google Pay screen
        // is not opened.
        val paymentData = PaymentFormatter.paymentDataRequest() ?: run {
            Log.e("RequestPayment", "Can't fetch payment data request")
            return
        }

        // The formatter's request is turned into JSON text and parsed into Google Pay's request
        // type; AutoResolveHelper delivers the outcome to the activity's onActivityResult.
        val request = PaymentDataRequest.fromJson(paymentData.toString())
        paymentClient?.let { client ->
            activity?.let { activity ->
                // 991 is the request code of the Google Pay screen
                AutoResolveHelper.resolveTask(client.loadPaymentData(request), activity, 991)
            }
        }
    }

    override fun setHasCards(hasCards: Boolean) {
    }

    override fun showCardList(visible: Boolean) {
        recyclerPaymentAccounts?.isVisible = visible
    }

    override fun showErrorMessage(message: String) {
        showInfo(message)
    }

    /** Errors are shown as messages, so there is nothing on screen to clear. */
    override fun clearError() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come first: presenter is lateinit, and reading it earlier throws
        // UninitializedPropertyAccessException.
        this.component?.inject(this)
        presenter.attachView(this)
        arguments?.apply {
            // A missing argument reads as false, so the presenter stays out of selection mode.
            presenter.setEventChange(getBoolean("is_event_change_card"))
        }
        // The host context is tried first, then a target fragment that implements the listener
        // replaces it; if both qualify, the target fragment wins.
        sessionResult = context as? AccountSelectionListener
        val targetFragment = targetFragment
        if (targetFragment is AccountSelectionListener) {
            sessionResult = targetFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        sessionResult = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun highlightItem(account: PaymentAccount) {
        // Valid only when hosted inside PaymentAccountBottomSheet; the cast below throws for
        // any other parent.
        sessionResult?.onAccountSelected(account)
        (parentFragment as PaymentAccountBottomSheet).dismissSafely()
    }

    override fun showAccountOptions(account: PaymentAccount) {
        val fragment = PaymentCardOptionsSheet()
        val args = Bundle()
        args.putParcelable("payment_account", account)
        fragment.arguments = args
        // Makes this fragment the sheet's target; this class implements the sheet's
        // CardOptionsListener.
        fragment.setTargetFragment(this, 0)
        // With no fragment manager the sheet is silently not shown.
        fragmentManager?.apply {
            fragment.showSheet(this, "payment_account_options")
        }
    }

    /**
     * The index is not used; every row is redrawn.
     */
    override fun setSelectedIndex(selected: Int) {
        adapter?.notifyDataSetChanged()
    }

    override fun onSetDefaultSelected(account: PaymentAccount) {
        presenter.confirmDelete(account)
    }

    fun requirePresenter(): PaymentAccountsPresenter<PaymentAccountsView> = presenter
}
