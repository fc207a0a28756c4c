package app.payment5

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.master_payments.NorriVexActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.BackendTest

/**
 * A master comes back from an expired Stripe onboarding link to her payments screen, which opens on the
 * billing information tab and offers to connect again; connecting asks the server for a new onboarding link
 * (POST api/v2/users/{id}/stripe/account), which the stand-in can't give (the provider can't be reached), so
 * the master is told and no onboarding page opens.
 */
@RunWith(RobolectricTestRunner::class)
class OnlinePaymentConnectTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun anExpiredOnboardingReturnOffersToConnectAgain() {
        backend.logIn("+79991060601", "Olga", "Master", master = true)
        val link = Intent(Intent.ACTION_VIEW,
            Uri.parse("https://links.app.example/?link=" + Uri.encode("https://app.example/payments-register-expired")))
        val payments = Robolectric.buildActivity(NorriVexActivity::class.java, link).setup().get()
        idle()
        assertEquals(1, payments.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
        val billing = payments.supportFragmentManager.fragments.filterIsInstance<NorriVexInfoFragment>().single()
        assertNotNull(billing.childFragmentManager.findFragmentByTag("new_base_app_dialog"))

        while (shadowOf(payments).nextStartedActivity != null) Unit
        billing.requireView().findViewById<View>(R.id.btnConnectPay).performClick()
        idle()
        assertNull(shadowOf(payments).nextStartedActivity)
        val told = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvMessage).text.toString()
        assertTrue(told, told.contains("503"))
    }

    @Test
    fun aMasterWithOneSavedCardSeesThatCard() {
        backend.logIn("+79991060602", "Vera", "Master", master = true)
        // one card saved with the packet the card SDK sealed for it
        FQApplication.appComponent.paymentUseCase().makePayment("VERA", false, "sealed-packet", "1230", "4242", 2).blockingGet()
        val payments = Robolectric.buildActivity(NorriVexActivity::class.java, Intent()).setup().get()
        idle()
        payments.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
        idle()
        val billing = payments.supportFragmentManager.fragments.filterIsInstance<NorriVexInfoFragment>().single().requireView()
        assertEquals(View.VISIBLE, billing.findViewById<View>(R.id.llExistPaymentAccount).visibility)
        assertEquals(View.GONE, billing.findViewById<View>(R.id.llAddPaymentAccount).visibility)
        assertEquals("**** 4242", billing.findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
