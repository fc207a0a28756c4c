/*
 * Shows a salon's payments in two tabs: a summary page and a billing information page built from
 * the launch salon extra. Tabs are built only after the Firebase dynamic link lookup finishes,
 * whether it succeeds or fails, because a payments-register link can change the Stripe status
 * passed to the billing page and select that tab. onDone from the bill payment flow is forwarded
 * to the summary page.
 */
package com.selbenia.feelqueen.ui.activities.salon_payments

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import app.billpayment.BillPaymentFragment
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.comissions_info.CommissionsInfoActivity
import com.google.android.material.tabs.TabLayout
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import app.domain.salon.SalonDetails
import navigation.ActivityFinder
import logging.Logger
import app.payment4.PaymentPagerAdapter
import app.payments.PaymentsFragment
import app.salon.payments.SalonPaymentsFragment
import app.ui.setOnClickListeners

class SalonPaymentsActivity : BaseActivity(), BillPaymentFragment.Listener {
    private val viewCache = mutableMapOf<Int, View?>()
    override fun findCachedView(id: Int) = viewCache.getOrPut(id) { findViewById(id) }

    override fun providePresenter() = null

    private var fragmentAdapter: PaymentPagerAdapter? = null
    private var stripeStatus: String? = null

    override fun onLayoutReady() {
        // getDynamicLink resolves the launch intent asynchronously; both listeners are scoped to
        // this activity, so Play services removes them when it stops.
        val linkTask = FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
        linkTask.addOnSuccessListener(this) { response ->
            response?.let { deepLink ->
                Logger.d("open from DeepLink")
                val uri = deepLink.link
                val link = uri?.toString()

                // The link is matched by substring: a URL containing "payments-register-completed"
                // gives "completed", one containing "payments-register-expired" gives
                // "restricted", and anything else gives null. A null response leaves stripeStatus
                // as it was.
                stripeStatus = when {
                    link != null && link.contains("payments-register-completed") -> "completed"
                    link != null && link.contains("payments-register-expired") -> "restricted"
                    else -> null
                }
            }
            setupTabs()
        }
        // A failed lookup still builds the tabs, with stripeStatus left null, so the pages appear
        // either way.
        linkTask.addOnFailureListener(this) { setupTabs() }

        (findCachedView(R.id.imageBack) as ImageView?)?.setOnClickListener {
            finish()
        }
        // The commissions info screen starts only when ActivityFinder.find returns non-null for
        // this activity.
        setOnClickListeners({
            if (ActivityFinder.find(this) != null) {
                ActivityFinder.startActivity(Intent(this, CommissionsInfoActivity::class.java), this)
            }
        }, findCachedView(R.id.ivInfo) as AppCompatImageView?)
    }

    override fun getLayoutId() =R.layout.activity_salon_payments

    override fun setupComponent() {
        userPrefs = activityComponent.appComponent.provideUserPreferences()
    }

    /**
     * Page 0 is the PaymentsFragment added first in setupTabs; before setupTabs runs, the adapter
     * is null and the call does nothing.
     */
    override fun onDone() {
        (fragmentAdapter?.getItem(0) as? PaymentsFragment)?.onDone()
    }

    fun setupTabs() {
        // The null check lets setupTabs run repeatedly while creating the two pages once; later
        // calls only rebind the pager and tabs.
        if (fragmentAdapter == null) {
            val pagerAdapter = PaymentPagerAdapter(supportFragmentManager)
            fragmentAdapter = pagerAdapter
            pagerAdapter.addFragment(PaymentsFragment(), getString(R.string.summary))

            // The salon's stored Stripe status and the status parsed from the deep link are passed
            // separately. A missing salon extra gives a null country and status, and false for
            // active.
            fragmentAdapter?.addFragment(
                SalonPaymentsFragment.get(
                    country = (intent?.getSerializableExtra("salon") as SalonDetails?)?.location?.country,
                    stripeStatus = (intent?.getSerializableExtra("salon") as SalonDetails?)?.stripeAccount?.status,
                    stripeAccountActive = (intent?.getSerializableExtra("salon") as SalonDetails?)?.stripeAccount?.active == true,
                    stripeChangedStatus = stripeStatus
                ), getString(R.string.billing_information)
            )
        }
        (findCachedView(R.id.viewPager) as ViewPager?)?.adapter = fragmentAdapter
        (findCachedView(R.id.tabLayout) as TabLayout).setupWithViewPager(findCachedView(R.id.viewPager) as ViewPager?)
        // A non-empty status from a deep link switches to tab 1, the billing information page;
        // e.g. "completed" opens billing, while null or empty stays on the summary.
        if (!stripeStatus.isNullOrEmpty()) {
            (findCachedView(R.id.tabLayout) as TabLayout).getTabAt(1)?.select()
        }
    }
}
