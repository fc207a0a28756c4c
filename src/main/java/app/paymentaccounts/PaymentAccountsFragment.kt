/*
 * Shows the last payment step (5 of 5), lists payment cards, sends each selection to the presenter
 * and opens the main screen once a payment is added. The overridden getters give the base fragment
 * its list, chip, check boxes, message and button from the view cache. onAttach sets up and
 * attaches the presenter before any views exist, initViews builds the recycler, and showCards and
 * notifyItemChanged push presenter results back into the adapter.
 */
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
import app.payment2.PaymentAccountsFragment as BasePaymentMethodsFragment
import app.payment2.PaymentMethodsView
import app.ui.adapter.PaymentCardAdapter
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import javax.inject.Inject
import observer.subscribe as bindTo
import ui.spacing.TopSpacingDecoration

class PaymentAccountsFragment : BasePaymentMethodsFragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    @Inject
    override lateinit var presenter: PaymentAccountsPresenter<PaymentMethodsView>

    private var adapter: PaymentCardAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_register_payment_accounts

    /**
     * These getters look the view up in the cache on every access instead of holding a reference,
     * so they follow view recreation.
     */
    override val listView: RecyclerView? get() = findCachedView(R.id.recycler) as RecyclerView?

    override val addChip: Chip? get() = findCachedView(R.id.chipAddCard) as Chip?

    override fun onLoadRequested() {}

    override val cashCheckBox: CheckBox? get() = findCachedView(R.id.checkboxCash) as CheckBox?

    override val cardCheckBox: CheckBox? get() = findCachedView(R.id.checkboxCard) as CheckBox?

    override val messageView: TextView? get() = findCachedView(R.id.tvChoosePaymentType) as TextView?

    override val retryButton: MaterialButton get() = findCachedView(R.id.btnDone) as MaterialButton

    /**
     * Does nothing when there is no context; otherwise it sets the recycler to a vertical list
     * with top spacing of the default padding and gives it a new card adapter.
     */
    override fun initViews() {
        context?.let { context ->
            (findCachedView(R.id.recycler) as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
            (findCachedView(R.id.recycler) as RecyclerView?)?.setHasFixedSize(true)
            (findCachedView(R.id.recycler) as RecyclerView?)?.addItemDecoration(TopSpacingDecoration(context.resources.getDimensionPixelSize(R.dimen.padding_default), 6))
            adapter = PaymentCardAdapter(context)
            (findCachedView(R.id.recycler) as RecyclerView?)?.adapter = adapter
            // Each card the adapter emits is passed to the presenter as the selected card.
            adapter?.pendingCards?.bindTo {
                presenter.onSelectCard(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findCachedView(R.id.btnBack) as MaterialButton?)?.setOnClickListener(ClickRouter(12, this))

        (findCachedView(R.id.tvCurrentStep) as AppCompatTextView?)?.text = String.format(getString(R.string.generic_current_step_template), 5, 5)
    }

    override fun showCards(cards: ArrayList<PaymentAccount>) {
        adapter?.items = cards
        adapter?.notifyDataSetChanged()
    }

    /**
     * Asks the activity found for this fragment to open the main screen with clearTask and
     * finishCurrent set; nothing happens if no activity is found.
     */
    override fun showPaymentAdded() {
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
        // When a component is available, the injected presenter is replaced by one built from the
        // component's payment use case, resource provider and login prefs; the view is then
        // attached to whichever presenter is set.
        component?.let {
            presenter = PaymentAccountsPresenterImpl(it.paymentUseCase(), it.appComponent().resourceProvider.get(), it.appComponent().loginPrefs.get())
        }
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
