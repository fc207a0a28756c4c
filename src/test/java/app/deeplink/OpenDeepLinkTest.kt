package app.deeplink

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.di.AppComponent
import com.google.android.material.tabs.TabLayout
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.activities.master_payments.NorriVexActivity
import com.selbenia.feelqueen.ui.activities.salon_payments.SalonPaymentsActivity
import com.selbenia.feelqueen.ui.activities.user_profile.MasterProfileActivity
import com.selbenia.feelqueen.ui.activities.user_profile.SalonProfileActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * Links reach the app as the system delivers them: the link service resolves an opened dynamic link to the
 * app's deep link and starts the activity the manifest resolves it to. The profile share link the app builds,
 * opened while the app runs, registers the visit (POST api/v2/referrals) and opens the master; an event link
 * that starts the app goes through the launch screen to the event's details; the salon's share link from the
 * server, opened next by the same user, opens the salon; the online-payment registration returns of a master and a
 * salon open their payments on the billing tab with the registration's outcome.
 */
@RunWith(RobolectricTestRunner::class)
class OpenDeepLinkTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun link(target: String) = Uri.parse("https://links.app.example/?link=" + Uri.encode(target))

    /**
     * Opens the tapped [link] as the system does: an app link the manifest claims starts its activity; any other
     * opens in the browser, where the link service hands the app its deep link; the activity it resolves to starts.
     */
    private fun open(link: Uri, taskRoot: Boolean = false): Activity {
        val packages = RuntimeEnvironment.getApplication().packageManager
        val tapped = Intent(Intent.ACTION_VIEW, link)
        val intent = if (packages.resolveActivity(tapped, PackageManager.MATCH_DEFAULT_ONLY) != null) tapped
            else FirebaseDynamicLinks.open(link)
        val name = packages.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo.name
        val controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent)
        shadowOf(controller.get()).setIsTaskRoot(taskRoot)
        controller.setup()
        idle()
        return controller.get()
    }

    /** The billing tab [payments] opened on, and the title of the registration outcome it shows. */
    private fun billingTitle(payments: AppCompatActivity): String {
        assertEquals(1, payments.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
        val billing = payments.supportFragmentManager.fragments[1]
        val dialog = billing.childFragmentManager.findFragmentByTag("new_base_app_dialog")!!
        return dialog.requireView().findViewById<TextView>(R.id.tvTitle).text.toString()
    }

    @Test
    fun profileSalonEventAndPaymentLinksOpenTheirScreens() {
        val master = backend.logIn("+79991061201", "Olga", "Master", master = true)
        backend.logIn("+79991061202", "Anna", "Client")

        val shared = AppComponent.userRepository(FQApplication.appComponent).createProfileShareLink(master).result.shortLink
        val profile = shadowOf(open(shared)).nextStartedActivity
        assertEquals(MasterProfileActivity::class.java.name, profile.component!!.className)
        assertEquals(master, profile.getIntExtra("master_id", -1))

        val launch = shadowOf(open(link("https://app.example/event/77"), taskRoot = true)).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, launch.component!!.className)
        val launched = Robolectric.buildActivity(LaunchActivity::class.java, launch).setup().get()
        idle()
        val started = generateSequence { shadowOf(launched).nextStartedActivity }.associateBy { it.component!!.className }
        assertEquals(setOf(MainActivity::class.java.name, EventDetailsActivity::class.java.name), started.keys)
        assertEquals("77", started.getValue(EventDetailsActivity::class.java.name).getStringExtra("event_id"))

        val salon = backend.mastersAndASalonInTwoCities("+7999106121").second
        val salonLink = FQApplication.appComponent.salonUseCase().salonRepository.getSalon(salon).blockingGet().link!!
        backend.logIn("+79991061202")
        val salonProfile = shadowOf(open(Uri.parse(salonLink))).nextStartedActivity
        assertEquals(SalonProfileActivity::class.java.name, salonProfile.component!!.className)
        assertEquals(salon, salonProfile.getIntExtra("salon_id", -1))

        backend.logIn("+79991061201")
        val masterPayments = open(link("https://app.example/payments-register-completed"))
        assertEquals(NorriVexActivity::class.java, masterPayments.javaClass)
        assertEquals(masterPayments.getString(R.string.salon_payments_connect_completed_title), billingTitle(masterPayments as AppCompatActivity))

        backend.logIn("+799910612103")
        val salonPayments = open(link("https://app.example/salons/payments-register-expired"))
        assertEquals(SalonPaymentsActivity::class.java, salonPayments.javaClass)
        assertEquals(salonPayments.getString(R.string.salon_payments_connect_expired_title), billingTitle(salonPayments as AppCompatActivity))
    }
}
