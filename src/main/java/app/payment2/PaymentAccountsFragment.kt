/*
 * Holds the shared logic for the payment accounts screen, while subclasses supply the views, the
 * presenter and the load hook. onViewCreated must run initViews before any listener is wired,
 * because the abstract views are read there. It then attaches the click and checkbox listeners and
 * asks the presenter to load cards. Each PaymentMethodsView callback sets the visibility, checked
 * or enabled state of one view. Opening the add-account screen and reloading once it returns form
 * a round trip keyed on request code 700.
 */
package app.payment2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.payment.TopupPeriodicity
import app.paymentaccounts.PaymentAccountsPresenter
import app.ui.base.BaseFragment
import app.ui.setOnClickListeners
import navigation.ActivityFinder
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import kotlinx.android.synthetic.main.fragment_register_payment_accounts.*
import navigation.Navigator

abstract class PaymentAccountsFragment : BaseFragment(), PaymentMethodsView {
    //region View
    override fun getLayoutId(): Int = R.layout.fragment_register_payment_accounts

    abstract val retryButton: MaterialButton

    abstract val presenter: PaymentAccountsPresenter<*>

    abstract val listView: RecyclerView?
    abstract val cardCheckBox: CheckBox?
    abstract val cashCheckBox: CheckBox?
    abstract val messageView: TextView?
    abstract val addChip: Chip?

    abstract fun initViews()
    //endregion

    //region Listeners
    private val addAction = { presenter.onAddCard() }

    /**
     * This action is bound to retryButton, while loadAction below is bound to btnRetry, and the
     * two call different presenter methods.
     */
    private val retryAction = { presenter.onRefreshCards() }

    private val loadAction = { presenter.loadCards() }
    //endregion

    //region BaseView
    override fun hideLoading() {
        cashCheckBox?.isVisible = false
    }
    //endregion

    abstract fun onLoadRequested()

    //region PaymentView
    override fun setButtonsEnabled(isEnabled: Boolean) {
        // Sets the checked state, not the enabled state, of cardCheckBox.
        cardCheckBox?.isChecked = isEnabled
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        cashCheckBox?.isChecked = isRefreshing
    }

    override fun setHasCards(hasCards: Boolean) {
        listView?.isVisible = hasCards
    }

    override fun showEmptyState() {
        messageView?.isVisible = true
        cardCheckBox?.isVisible = true
        cashCheckBox?.isVisible = true
    }

    override fun showNoMethods() {
        cardCheckBox?.isEnabled = false
    }

    override fun setAddButtonEnabled(isEnabled: Boolean) {
        // The flag is not read; each call asks the subclass to load through onLoadRequested.
        onLoadRequested()
    }

    override fun showCashMethods(periodicityList: ArrayList<TopupPeriodicity>, isTopupEnabled: Boolean) {
        // Navigation runs only when findActivity returns non-null for this fragment; otherwise the
        // call does nothing.
        ActivityFinder.findActivity(this)?.let {
            // 700 is the request code handled in onActivityResult
            Navigator.openAddPaymentAccount(
                context,
                this,
                700,
                periodicityList,
                isTopupEnabled
            )
        }
    }

    override fun setLoading(isLoading: Boolean) {
        // errorPanel comes from the layout's synthetic bindings rather than from a subclass
        // property, so the safe call skips it while that view is absent.
        errorPanel?.isVisible = isLoading
    }

    override fun showError(errorMessage: String) {
        messageView?.text = errorMessage
    }

    override fun setCardsVisible(isVisible: Boolean) {
        addChip?.isVisible = isVisible
    }
    //endregion

    //region Lifecycle
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request 700 triggers a reload; cancelled results and other
        // requests go straight to the base handler.
        if (requestCode == 700 && resultCode == Activity.RESULT_OK)
            presenter.reloadCards()

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        setOnClickListeners(retryAction, retryButton)

        // The wiring is crossed: the card checkbox's listener reports a cash selection, and the
        // cash checkbox's listener reports a card selection. Position 0 selects the
        // PaymentAccountsFragment branch.
        checkboxCard?.setOnCheckedChangeListener(PaymentOptionListener(this, 0))

        checkboxCash?.setOnCheckedChangeListener(CardOptionListener(this))

        setOnClickListeners(addAction, addChip)

        setOnClickListeners(loadAction, btnRetry)

        // This runs on every view creation, so cards load again whenever the fragment's view is
        // rebuilt.
        presenter.loadCards()
    }
    //endregion
}
