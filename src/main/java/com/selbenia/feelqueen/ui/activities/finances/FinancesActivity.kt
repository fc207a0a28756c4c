/*
 * Hosts the finances screen as the view of a payment presenter that it builds and attaches itself.
 * Once the activity is created, the presenter is asked to check online payment. It answers through
 * the view callbacks here: it shows or hides the content frame, the pager with its tabs and the
 * separator, sets the app bar elevation, and can ask for the hint fragment or the two-page
 * settings pager. The pager adapter is created on the first settings request and kept afterwards,
 * so billing updates reach the accounts page only once that adapter exists.
 */
package com.selbenia.feelqueen.ui.activities.finances

import app.ui.dimension
import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selbenia.feelqueen.R
import app.di.ActivityComponent
import app.base.BaseActivity
import app.base.BasePresenter
import app.mvp.view.BaseView
import app.ui.commitSafely
import app.payment3.PaymentMethodsFragment
import app.payment4.PaymentPagerAdapter
import app.payment4.PaymentPresenter
import app.payment4.PaymentPresenterImpl
import app.payment4.PaymentView
import payment.accounts.PaymentAccountsFragment
import payment.statistics.PaymentStatisticsFragment
import finances.FinancesContract
import kotlinx.android.synthetic.main.activity_finances.*
import javax.inject.Inject

class FinancesActivity : BaseActivity(), PaymentView, FinancesContract {

    @Inject
    lateinit var presenter: PaymentPresenter<PaymentView>
    private var pagerAdapter: PaymentPagerAdapter? = null

    override fun providePresenter(): BasePresenter<out BaseView> = presenter

    /**
     * Must run before providePresenter, because presenter is lateinit and reading it while
     * unassigned throws UninitializedPropertyAccessException.
     */
    override fun setupComponent() {
        // Builds the presenter from the activity component and attaches this view
        val component = activityComponent as ActivityComponent
        val appComponent = component.appComponent
        userSharedPrefs = appComponent.userSharedPrefsProvider.get()
        val paymentPresenter = PaymentPresenterImpl<PaymentView>(
            component.financesInteractor(),
            appComponent.resourceProvider.get(),
            appComponent.userSharedPrefsProvider.get()
        )
        presenter = paymentPresenter
        // The view must be attached for presenter callbacks such as setPaymentAvailable or
        // showPaymentSettings to reach this activity.
        paymentPresenter.attachView(this)
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        presenter.checkOnlinePayment()
    }

    override fun onLayoutReady() {
        imageBack?.setOnClickListener { onBackPressed() }
    }

    override fun getLayoutId(): Int = R.layout.activity_finances

    override fun setOnlinePaymentVisible(isVisible: Boolean) {
        frameContent?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The pager, the tabs and the shadow separator are switched together by the same flag.
     */
    override fun setPaymentAvailable(isAvailable: Boolean) {
        viewPager?.visibility = if (isAvailable) View.VISIBLE else View.GONE
        tabLayout?.visibility = if (isAvailable) View.VISIBLE else View.GONE
        shadowSeparator?.visibility = if (isAvailable) View.VISIBLE else View.GONE
    }

    override fun setOnlinePaymentEnabled(isEnabled: Boolean) {
        // An empty state set matches every view state, so this single animator always applies:
        // elevation goes to padding_small_4 when enabled and to 0 otherwise.
        val listAnimator = StateListAnimator()
        listAnimator.addState(
            IntArray(0),
            ObjectAnimator.ofFloat(
                appBarLayout,
                "elevation",
                if (isEnabled) this.dimension(R.dimen.padding_small_4) else 0F
            )
        )
        appBarLayout.stateListAnimator = listAnimator
    }

    override fun showConnectPaymentHint() {
        val ft = supportFragmentManager.beginTransaction()
        // Replacing rather than adding keeps at most one fragment in frameContent across repeated
        // calls.
        ft.replace(R.id.frameContent, PaymentStatisticsFragment(), null)
        ft.commitSafely()
    }

    override fun showPaymentSettings() {
        // The adapter is built only on the first call. Later calls reuse the same adapter and
        // fragment instances, so page 0 stays statistics and page 1 stays accounts.
        if (pagerAdapter == null) {
            pagerAdapter = PaymentPagerAdapter(supportFragmentManager).apply {
                addFragment(PaymentStatisticsFragment(), getString(R.string.statistics))
                addFragment(
                    PaymentAccountsFragment().apply {
                        arguments = Bundle().apply {
                            putBoolean("is_event_change_card", false)
                        }
                    },
                    getString(R.string.billing_information)
                )
            }
        }
        viewPager?.adapter = pagerAdapter
        // Links the tabs to the pager after its adapter is set, so the tab row reflects the two
        // pages.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun showAuthorizationError() {
        showInfo(getString(R.string.error_authorization_failed))
    }

    override fun clearError() {
    }

    /**
     * Before showPaymentSettings has run, pagerAdapter is null and the call does nothing.
     * Otherwise page 1, the accounts fragment, receives the email and phone through its presenter.
     */
    override fun updateBillingInfo(email: String, phone: String) {
        (pagerAdapter?.getItem(1) as? PaymentAccountsFragment)?.requirePresenter()?.setBillingInfo(
            email,
            phone
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (pagerAdapter?.getItem(1) as? PaymentMethodsFragment)?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    companion object {
        const val INITIAL_TAB = 0
    }
}
