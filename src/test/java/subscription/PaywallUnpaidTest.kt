package subscription

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.domain.location.LocationAddress
import app.domain.master.Profile
import app.panels.MasterProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.selbenia.feelqueen.ui.activities.subscription.SubscriptionActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A master taps the subscription status on her profile and reaches the paywall. The billing stand-in
 * answers unpaid (no paywall, no purchase), so no product is offered, the purchase button buys nothing and
 * the screen stays open, and the profile still shows the basic (unpaid) status.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallUnpaidTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun thePaywallGrantsNoAccessWhileBillingIsUnpaid() {
        val master = backend.logIn("+79991060901", "Olga", "Master", master = true)
        // Registered as the setup leaves a master (works at the client's in Kazan, a service of the catalog), so
        // the start opens the main screen.
        val users = AppComponent.userRepository(FQApplication.appComponent)
        users.resetAccountPassword(Profile().apply { workAtClient = true }).blockingGet()
        users.verifyAccountAddress(LocationAddress().apply { country = "Russia"; city = "Kazan" }).blockingGet()
        val catalog = FQApplication.appComponent.salonCategoriesUseCase().categoryRepository
        catalog.listMapRegions(listOf(catalog.listMapOverlays().blockingGet()[0].subSkills!![0].apply { state = SkillState.NEW_ATTACHED }))
            .blockingGet()
        users.saveAccount(users.getAccountSummary(master).blockingGet())
        FQApplication.appComponent.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val main = backend.openMainScreen()
        idle()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_profile
        idle()
        val profile = main.supportFragmentManager.findFragmentByTag("profile_master") as MasterProfileFragment
        val status = profile.requireView().findViewById<TextView>(R.id.btnSubscriptionStatus)
        val basic = main.getString(R.string.d_paywall_status_basic)
        assertEquals(basic, status.text.toString())

        while (shadowOf(main).nextStartedActivity != null) Unit
        status.performClick()
        val paywallIntent = shadowOf(main).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, paywallIntent.component!!.className)
        val paywall = Robolectric.buildActivity(SubscriptionActivity::class.java, paywallIntent).setup().get()
        idle()
        assertEquals(0, paywall.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        paywall.findViewById<View>(R.id.btnStartTrial).performClick()
        paywall.findViewById<View>(R.id.tvRestore).performClick()
        idle()
        assertFalse(paywall.isFinishing)

        profile.presenter.loadProfile()
        idle()
        assertEquals(basic, status.text.toString())
    }
}
