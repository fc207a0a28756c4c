package app.paymentaccounts

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import navigation.ActivityFinder
import app.click.ClickRouter
import app.mvp.view.BaseView
import app.payment.PaymentAccount
import app.payment2.BasePaymentMethodsFragment
import app.ui.adapter.PaymentCardAdapter
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import javax.inject.Inject
import observer.subscribe as bindTo
import ui.spacing.TopSpacingDecoration

/**
 * Registration step listing payment cards; supplies the views BasePaymentMethodsFragment operates
 * on.
 */
class PaymentAccountsFragment : BasePaymentMethodsFragment<PaymentAccountsPresenter<BaseView>>() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    @Inject
    override lateinit var presenter: PaymentAccountsPresenter<BaseView>

    private var adapter: PaymentCardAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_register_payment_accounts

    override fun getListView(): RecyclerView? = findCachedView(R.id.recycler)

    override fun getAddChip(): Chip? = findCachedView(R.id.chipAddCard)

    override fun initToolbar() {}

    override fun getCashCheckBox(): CheckBox? = findCachedView(R.id.checkboxCard)

    override fun getCardCheckBox(): CheckBox? = findCachedView(R.id.checkboxCash)

    override fun getMessageView(): TextView? = findCachedView(R.id.tvChoosePaymentType)

    override fun getRetryButton(): MaterialButton? = findCachedView(R.id.btnDone)

    override fun initViews() {
        context?.let { context ->
            findCachedView<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(context)
            findCachedView<RecyclerView>(R.id.recycler)?.setHasFixedSize(true)
            findCachedView<RecyclerView>(R.id.recycler)?.addItemDecoration(TopSpacingDecoration(context.resources.getDimensionPixelSize(R.dimen.padding_default), 6))
            adapter = PaymentCardAdapter(context)
            findCachedView<RecyclerView>(R.id.recycler)?.adapter = adapter
            // Each card the adapter emits via pendingCards goes to the presenter as the selection.
            adapter?.pendingCards?.bindTo {
                presenter.onSelectCard(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findCachedView<MaterialButton>(R.id.btnBack)?.setOnClickListener(ClickRouter(12, this))

        // Shows this screen as step 5 of 5.
        findCachedView<AppCompatTextView>(R.id.tvCurrentStep)?.text = String.format(getString(R.string.generic_current_step_template), 5, 5)
    }

    override fun showCards(cards: ArrayList<PaymentAccount>) {
        adapter?.items = cards
        // Full refresh since the whole list is replaced.
        adapter?.notifyDataSetChanged()
    }

    override fun showPaymentAdded() {
        // Once a payment method is added, opens main and closes the start screen.
        ActivityFinder.find(this)?.openMain(
            context,
            clearTask = true,
            finishCurrent = true
        )
    }

    override fun notifyItemChanged(pos: Int) {
        adapter?.notifyItemChangedSafe(pos)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        component?.let {
            // When component exists, this hand-built presenter replaces any injected one.
            presenter = PaymentAccountsPresenterImpl(it.paymentUseCase(), it.appComponent().resourceProvider.get(), it.appComponent().loginPrefs.get())
        }
        // Runs even without component; if presenter was never set, lateinit access throws
        // UninitializedPropertyAccessException.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached view lookups so no views are held after the view is destroyed.
        clearViewCache()
    }
}
