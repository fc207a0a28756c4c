package com.selbenia.feelqueen.ui.activities.master_payments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.base.BaseActivity
import app.base.BasePresenter
import app.payment5.NorriVexInfoFragment
import app.di.ActivityComponent
import app.domain.master.Master
import app.mvp.view.BaseView
import navigation.ActivityFinder
import app.payment4.PaymentPagerAdapter
import app.payment.PaymentAccount
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.comissions_info.CommissionsInfoActivity
import finances.FinancesContract
import kotlinx.android.synthetic.main.activity_salon_payments.*
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import logging.Logger
import norrivex.NorriVexFragment
import payment.accounts.PaymentAccountsFragment

/*Отображение выплат для мастера*/
class NorriVexActivity :
    BaseActivity(),
    FinancesContract,
    PaymentAccountsFragment.AccountSelectionListener {

    /*Переменные*/
    private var pagerAdapter: PaymentPagerAdapter? = null
    /**
     * Set from the deep link before setupPager runs. It is copied into the billing fragment's
     * arguments only when the pager is first built.
     */
    private var stripeChangedStatus: String? = null

    /*Методы жизненного цикла*/
    override fun setupComponent() {
        val component = activityComponent as ActivityComponent
        val app = component.appComponent
        userPrefs = app.userPrefsProvider.get()
    }

    override fun providePresenter(): BasePresenter<out BaseView>? = null

    override fun getLayoutId() = R.layout.activity_salon_payments

    override fun onLayoutReady() {
        val pendingLink = FirebaseDynamicLinks
            .getInstance()
            .getDynamicLink(intent)
        // The pager is built on both success and failure, so the screen always gets its tabs
        // whether or not a link resolves.
        pendingLink.addOnSuccessListener(this@NorriVexActivity) {
            it?.also { link ->
                Logger.log("open from DeepLink")

                stripeChangedStatus = link
                    .link
                    ?.let { linkUri ->
                        when {
                            // Only these two link paths set a status. Any other link leaves it
                            // null, as if no link were present.
                            linkUri.toString().contains("payments-register-completed") -> "completed"
                            linkUri.toString().contains("payments-register-expired") -> "restricted"
                            else -> null
                        }
                    }
            }
            // Called after stripeChangedStatus is assigned, so the billing fragment receives it.
            setupPager()
        }
        pendingLink.addOnFailureListener(this@NorriVexActivity) {
            setupPager()
        }

        imageBack?.setOnClickListener { finish() }

        setOnClickListeners(openInfo, ivInfo)
    }

    /*Методы отображения*/
    override fun refreshBillingInfo(paymentAccount: PaymentAccount?) {
        (pagerAdapter?.fragmentAt(1) as? NorriVexInfoFragment)
            ?.also {
                // A null account leaves the billing info as it is.
                if (paymentAccount != null)
                    it.presenter.reloadBillingInfo()
            }
    }

    fun setupPager() {
        // The guard keeps the fragments from being built twice. A status that changes later does
        // not reach the existing fragment.
        if (pagerAdapter == null) {
            pagerAdapter = PaymentPagerAdapter(supportFragmentManager)
                .apply {
                    addFragment(NorriVexFragment(), getString(R.string.summary))
                    // Without a "master" extra, the status is null and "stripe_active" is false.
                    val master = intent?.getSerializableExtra("master") as Master?
                    addFragment(
                        NorriVexInfoFragment()
                            .apply {
                                arguments = Bundle().apply {
                                    putString("stripe_status", master?.stripeAccount?.status)
                                    putBoolean("stripe_active", master?.stripeAccount?.active ?: false)
                                    putString("stripe_changed_status", stripeChangedStatus)
                                }
                            },
                        getString(R.string.billing_information)
                    )
                }
        }
        viewPager?.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)

        if (!stripeChangedStatus.isNullOrEmpty()) {
            // Only when the link carried a status. Index 1 is the billing information tab, which
            // was added second.
            tabLayout.getTabAt(1)?.a()
        }
    }

    /**
     * Results go to the billing fragment at index 1, which is not otherwise notified.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (pagerAdapter?.fragmentAt(1) as? NorriVexInfoFragment)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun updateBilling(page: String?, lastPage: String?) {
        (pagerAdapter?.fragmentAt(1) as? NorriVexInfoFragment)
            ?.also {
                it.presenter.updateBilling(page, lastPage)
            }
    }

    override fun showAuthorizationError() {
        showInfo(getString(R.string.error_authorization_failed))
    }

    private val openInfo: () -> Unit = {
        ActivityFinder.startActivity(Intent(this, CommissionsInfoActivity::class.java), this)
    }
}
