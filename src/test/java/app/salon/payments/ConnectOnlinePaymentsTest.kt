package app.salon.payments

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.SalonProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.salon_payments.SalonPaymentsActivity
import java.time.Duration
import org.junit.Assert.assertEquals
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
 * A salon admin opens the Payments section of her salon's profile and its billing-information tab: the legal
 * info's online-payment section shows the salon not connected, names the payment partner and offers Connect; connecting,
 * when the payment provider does not answer, shows the error and opens no onboarding link.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectOnlinePaymentsTest : BackendTest() {

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun aFailedConnectShowsTheErrorAndOpensNoLink() {
        backend.logIn("+79991050201", "Irina", "Admin")
        FQApplication.appComponent.salonUseCase().salonRepository.createSalon("Iris Salon", "79991050201").blockingGet()
        backend.logIn("+79991050201")
        FQApplication.appComponent.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        // as the login screen notes for a Russian number: the billing tab then reads the salon's legal info
        FQApplication.appComponent.loginPrefsProvider.get().putBoolean("logged_in_uk_phone_number", true)
        val main = backend.openMainScreen()
        idle()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_profile
        idle(11)
        val profile = main.supportFragmentManager.findFragmentByTag("profile_salon") as SalonProfileFragment
        while (shadowOf(main).nextStartedActivity != null) Unit
        profile.requireView().findViewById<RecyclerView>(R.id.recyclerSections).getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SalonPaymentsActivity::class.java.name, intent.component!!.className)
        val payments = Robolectric.buildActivity(SalonPaymentsActivity::class.java, intent).setup().get()
        idle()

        val billing = payments.supportFragmentManager.fragments.filterIsInstance<SalonPaymentsFragment>().single().requireView()
        assertEquals(View.VISIBLE, billing.findViewById<View>(R.id.llOnlinePaySection).visibility)
        assertEquals(payments.getString(R.string.payment_not_connected), billing.findViewById<TextView>(R.id.tvOnlinePayStatus).text.toString())
        val partner = payments.getString(R.string.salon_payments_partners_feelqueen_ru)
        assertEquals(payments.getString(R.string.salon_payments_online_pay_disabled_description, partner),
            billing.findViewById<TextView>(R.id.tvOnlinePayDescription).text.toString())
        billing.findViewById<View>(R.id.btnConnectPay).performClick()
        idle()
        val told = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvMessage).text.toString()
        assertTrue(told, told.contains("503"))
        assertNull(shadowOf(payments).nextStartedActivity)
    }
}
