/*
 * A dialog that lets the user withdraw an account balance, with the math done by a presenter and
 * only the formatted results shown here. onAttach builds the presenter and picks up a Callback
 * from the host, then onCreate passes the account data from the arguments to the presenter.
 * onViewCreated then wires the close and submit buttons and asks the presenter to refresh the
 * amounts, which come back through the show methods. Views are looked up through an id-keyed cache
 * that is emptied when the view is destroyed.
 */
package ui.withdraw

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.dialogs.BaseDialogFragment
import app.payment.TopupPeriodicity
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import java.util.LinkedHashMap
import javax.inject.Inject

class WithdrawBalanceFragment : BaseDialogFragment(), WithdrawBalanceView {

    interface Callback {
        fun onWithdrawn()
    }

    @Inject lateinit var presenter: WithdrawBalancePresenter<WithdrawBalanceView>

    private val keepAlive = true
    private val ratio = 0.92

    private var callback2: Callback? = null

    /**
     * Emptied in onDestroyView so views from a destroyed hierarchy are not handed out after the
     * view is recreated.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    private val withdrawAction: () -> Unit = { presenter.submitWithdraw() }

    override fun clearViewCache() {
        viewCache.clear()
    }

    // Finds a view under the fragment's root once and keeps it by id
    override fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // Returns null without caching when there is no view yet or the id is absent, so a
            // later call tries the lookup again.
            view = getView()?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun getLayoutResId(): Int = R.layout.fragment_withdraw_balance

    override fun isWrapContentHeight(): Boolean = keepAlive

    override fun getWidthRatio(): Double = ratio

    override fun showTotal(amount: String) {
        getCachedView(R.id.tvTotal)?.let { (it as TextView).text = amount }
    }

    override fun onWithdrawComplete() {
        // Notifies the host before dismissing; with no Callback found, it only dismisses.
        callback2?.onWithdrawn()
        dismissSafely()
    }

    override fun showBalance(balance: String) {
        getCachedView(R.id.tvBalance)?.let { (it as AppCompatTextView).text = balance }
    }

    /** The presenter, built from the fragment component as the other screens' presenters are. */
    private fun inject() {
        val component = fragmentComponent ?: return
        // The @Inject field is assigned here by hand from the component's payment use case and
        // resource provider.
        presenter = WithdrawBalancePresenterImpl(component.paymentUseCase(), component.resourceProvider)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        inject()
        // The activity is tried first, and a target fragment that implements Callback then takes
        // its place.
        callback2 = (context as? Callback)
        (targetFragment as? Callback)?.let { callback2 = it }
        // Runs after inject() so the presenter exists and its view calls reach this fragment.
        presenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {

            val accountId = it.getInt("payment_account_id")
            val balance = it.getDouble("balance")
            val currencyId = it.getInt("currency_id")
            val periodicity = it.getParcelable<TopupPeriodicity>("topup_periodicity")

            // Bundle.getInt gives 0 for a missing key, so an absent account id dismisses just like
            // an explicit 0; balance and currency id silently default to 0.
            if (accountId == 0 || periodicity == null) {
                dismissSafely()
            } else {
                presenter.setAccount(accountId, balance, currencyId, periodicity)
            }
        } ?: dismissSafely()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDetach() {
        // Drops the host reference so a withdrawal that finishes after detach notifies no one.
        callback2 = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getCachedView(R.id.imageClose)?.setOnClickListener {
            dismissSafely()
        }

        // Holds only the submit button (btnTopup), which is wired to withdrawAction.
        val views = arrayOf<View?>(
                getCachedView(R.id.btnTopup) as MaterialButton?
        )

        setOnClickListeners(withdrawAction, *views)
        // Runs once the views exist, after onCreate has already passed the account data with
        // setAccount.
        presenter.refreshAmounts()
    }

    override fun setSubmitEnabled(state: Boolean) {
        getCachedView(R.id.btnTopup)?.let { it.isEnabled = state }
    }

    override fun showFee(fee: String) {
        getCachedView(R.id.tvFee)?.let { (it as AppCompatTextView).text = fee }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
