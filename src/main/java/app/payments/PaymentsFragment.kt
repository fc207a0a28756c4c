/*
 * Shows a salon's payment summary, with a balance, a purchase history list and a list of bills
 * with acts, which the injected presenter fills through the PaymentsView callbacks. The presenter
 * gets this view in onAttach. onViewCreated then builds both adapters and calls loadPayments, and
 * the adapters are read with null-safe calls. A click on a bill's account or act goes through
 * BillShareAction or BillSaveAction to the presenter, which downloads the file and calls openPdf.
 * onDone, from BillPaymentFragment.Listener, asks the presenter to refresh, and a refresh reloads
 * all three sections.
 */
package app.payments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.billpayment.BillPaymentFragment
import app.booking.ui.DateTimeUtils
import app.booking.ui.PriceFormatter
import app.chat.DispatchRunnable
import app.domain.salon.SalonBills
import app.domain.salon.SalonPurchases
import app.ui.adapter.MixedItemAdapter
import app.ui.adapter.PaymentActsAdapter
import app.ui.base.BaseFragment
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_salon_payments_summary.*
import observer.subscribe as subscribeOnNext

class PaymentsFragment : BaseFragment(), PaymentsView, BillPaymentFragment.Listener {

    @Inject
    lateinit var presenter: PaymentsPresenter<PaymentsView>

    private var actsAdapter: PaymentActsAdapter? = null
    private var historyAdapter: MixedItemAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_salon_payments_summary


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must come before attachView, because presenter is lateinit and reading it
        // uninitialised throws.
        component?.inject(this)

        presenter.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // showPaymentDialogAction is already set here, because property initializers run at
        // construction, before any lifecycle call.
        setOnClickListeners(showPaymentDialogAction, btBalanceSectionPay)

        context?.let { it ->
            rvHistory?.setHasFixedSize(true)
            rvHistory?.layoutManager = LinearLayoutManager(it)
            // Starts with an empty list, and showHistory swaps in the items later.
            historyAdapter = MixedItemAdapter(it, ArrayList(), 4)
            rvHistory?.adapter = historyAdapter


            rvActs?.setHasFixedSize(true)
            rvActs?.layoutManager = LinearLayoutManager(it)
            actsAdapter =
                PaymentActsAdapter(it, presenter.isCurrencySet())
            rvActs?.adapter = actsAdapter

            // throttleFirst passes the first click and drops the rest for 1000 ms, so a double tap
            // starts one download, not two.
            actsAdapter?.accountClicks?.throttleFirst(1000, TimeUnit.MILLISECONDS)
                ?.subscribeOnNext(BillShareAction(it, this))

            actsAdapter?.actClicks?.throttleFirst(1000, TimeUnit.MILLISECONDS)
                ?.subscribeOnNext(BillSaveAction(it, this))


        }

        presenter.loadPayments()
    }

    override fun showBalance(balance: Double?, badge: String?) {
        // Any value other than exactly 0.0, null included, takes this branch; a null balance then
        // shows as 0 below.
        if (balance != 0.0) {
            btBalanceSectionPay.isEnabled = true
            tvBalanceSectionAmount.setTextColor(
                resources.getColor(
                    R.color.red_FF0000
                )
            )
            tvBalanceSectionLastPay.visibility = View.VISIBLE
            // Shows the current month as the month name and a four-digit year.
            tvBalanceSectionLastPay.text =
                String.format(
                    getString(R.string.last_pay), DateTimeUtils.now2().format(
                        DateTimeFormatter.ofPattern(
                            "MMMM yyyy",
                            Locale.getDefault()
                        )
                    )
                )

            tvBalanceSectionTerm.visibility = View.VISIBLE
            // The due date is the first day of the next month: any day of one month gives day 01
            // of the following month, written as day, month name and year.
            tvBalanceSectionTerm.text = String.format(
                getString(R.string.commission_section_term),
                DateTimeUtils.now2().plusMonths(1).withDayOfMonth(1).format(
                    DateTimeFormatter.ofPattern(
                        "dd MMMM yyyy",
                        Locale.getDefault()
                    )
                )
            )
        } else {
            btBalanceSectionPay.isEnabled = false
            tvBalanceSectionTerm.visibility = View.GONE
            tvBalanceSectionLastPay.visibility = View.VISIBLE
            tvBalanceSectionLastPay.text =
                getString(R.string.commission_section_condition)
        }
        // The amount always gets a leading minus, so a balance of 12.5 shows as a minus,
        // PriceFormatter's text for 12.5, a space and the badge.
        tvBalanceSectionAmount.text = "-" + PriceFormatter.getPrice(
            balance ?: 0.0
        ) + " " + badge
    }

    /**
     * The dialog goes through childFragmentManager under the tag bill_payment, so this fragment is
     * its parent.
     */
    private val showPaymentDialogAction = {
        val dialog = BillPaymentFragment()
        dialog.show(childFragmentManager, "bill_payment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDone() {
        presenter.refresh()
    }

    override fun showHistory(purchases: List<SalonPurchases>?) {
        // A null list and an empty list both show the placeholder and leave the adapter's old
        // items in place.
        if (!purchases.isNullOrEmpty()) {
            payments_history.visibility = View.VISIBLE
            empty_payments_history.visibility = View.GONE
            historyAdapter?.items = purchases
            historyAdapter?.notifyDataSetChanged()
        } else {
            payments_history.visibility = View.GONE
            empty_payments_history.visibility = View.VISIBLE
        }
    }

    override fun showAccounts(accounts: List<SalonBills>?) {
        if (!accounts.isNullOrEmpty()) {
            empty_payments_accounts_and_acts.visibility = View.GONE
            payments_accounts_and_acts.visibility = View.VISIBLE
            actsAdapter?.items = accounts
            actsAdapter?.notifyDataSetChanged()
        } else {
            payments_accounts_and_acts.visibility = View.GONE
            empty_payments_accounts_and_acts.visibility = View.VISIBLE
        }
    }

    override fun openPdf(uri: Uri) {
        // Hands this fragment and the uri to the shared runnable after a short delay.
        Handler().postDelayed(DispatchRunnable(4, this, uri), 80)
    }

}
