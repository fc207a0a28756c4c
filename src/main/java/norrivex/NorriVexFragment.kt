/*
 * Screen showing an outstanding balance and a purchase history list, backed by an injected
 * payments presenter. The presenter is injected and attached in onAttach and detached in onDetach.
 * onViewCreated wires the pay button and the list adapter before asking the presenter to load
 * data, and the presenter later calls showBalance and showPaymentHistory with the results.
 */
package norrivex

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.booking.ui.DateTimeUtils
import app.booking.ui.PriceFormatter
import app.domain.salon.SalonPurchases
import app.ui.adapter.MixedItemAdapter
import app.ui.base.BaseFragment
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import kotlinx.android.synthetic.main.fragment_master_payments_summary.*
import javax.inject.Inject

class NorriVexFragment : BaseFragment(), PaymentsView {

    //region View
    override fun getLayoutId(): Int =
        R.layout.fragment_master_payments_summary
    //endregion

    //region Fields
    @Inject
    lateinit var presenter: PaymentsPresenter<PaymentsView>
    private var adapter: MixedItemAdapter? = null
    /**
     * A lambda, so presenter is read only when the button is clicked, after the lateinit field has
     * been injected.
     */
    private val retryAction = { presenter.requestPayment() }
    //endregion

    //region BaseFragment
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to come before attachView, because presenter is lateinit.
        component?.inject(this)
        presenter.attachView(this)
    }

    override fun onDetach() {
        // Detached before super.onDetach so the presenter stops addressing this fragment before it
        // leaves its context.
        presenter.detachView()
        super.onDetach()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setOnClickListeners(retryAction, btBalanceSectionPay)
        context?.let {
            rvHistory?.setHasFixedSize(true)
            rvHistory?.layoutManager = LinearLayoutManager(it)
            // The adapter starts with an empty list, and showPaymentHistory replaces its items
            // later.
            adapter = MixedItemAdapter(it, ArrayList(), 4)
            rvHistory?.adapter = adapter
        }
        // Requested only after the listeners and the adapter exist, so the results have somewhere
        // to go.
        presenter.loadBalanceAndPayments()
    }
    //endregion

    //region PaymentView
    override fun showBalance(amount: Double?, balance: String?, nextPayTime: String?) {
        // A null amount is not equal to 0.0, so null takes this branch. An amount of exactly 0.0
        // disables the pay button and leaves the term label as it was.
        if (amount != 0.toDouble()) {
            tvBalanceSectionAmount.setTextColor(resources.getColor(R.color.red_FF0000))
            tvBalanceSectionLastPay.visibility = View.VISIBLE
            tvBalanceSectionLastPay.text = getString(R.string.master_last_pay)
            tvBalanceSectionTerm.visibility = View.VISIBLE
            tvBalanceSectionTerm.text = String.format(getString(R.string.master_commission_section_term), DateTimeUtils.reformatDateLong(nextPayTime))
        } else {
            btBalanceSectionPay.isEnabled = false
            tvBalanceSectionLastPay.visibility = View.VISIBLE
            tvBalanceSectionLastPay.text = getString(R.string.master_last_pay)
        }
        // Always prefixed with a minus sign, and a null amount is formatted as 0.0. For example,
        // amount 12.5 with badge "AED" gives "-" + the formatted 12.5 + " AED".
        tvBalanceSectionAmount.text = "-${PriceFormatter.formatPrice(amount ?: 0.0)} $balance"
    }

    override fun showPaymentHistory(purchases: List<SalonPurchases>?) {
        // A null list and an empty list both show the empty-history view.
        if (!purchases.isNullOrEmpty()) {
            payments_history.visibility = View.VISIBLE
            empty_payments_history.visibility = View.GONE
            adapter?.items = purchases
            adapter?.notifyDataSetChanged()
        } else {
            payments_history.visibility = View.GONE
            empty_payments_history.visibility = View.VISIBLE
        }
    }
    //endregion
}
