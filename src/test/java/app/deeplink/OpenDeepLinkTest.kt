package app.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.ui.activities.deep_links.EventDeepLinkActivity
import com.selbenia.feelqueen.ui.activities.deep_links.ProfileDeepLinkActivity
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.activities.master_payments.NorriVexActivity
import com.selbenia.feelqueen.ui.activities.salon_payments.SalonPaymentsActivity
import com.selbenia.feelqueen.ui.activities.user_profile.MasterProfileActivity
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
 * K2: the manifest routes the app's links to the activities that receive them (the profile share link the
 * app builds, profile, salon and event links, and the online-payment registration returns of a master and a
 * salon). A master's shared profile link opened while the app runs registers the visit (POST
 * api/v2/referrals) and, once the server took it, opens the master; an event link that starts the app goes
 * through the launch screen to the event's details.
 */
@RunWith(RobolectricTestRunner::class)
class OpenDeepLinkTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun link(target: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://links.app.example/?link=" + Uri.encode(target)))

    private fun resolved(link: String) = RuntimeEnvironment.getApplication().packageManager
        .resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0)?.activityInfo?.name

    private fun <T : Activity> open(type: Class<T>, intent: Intent, taskRoot: Boolean): Intent? {
        val controller = Robolectric.buildActivity(type, intent)
        shadowOf(controller.get()).setIsTaskRoot(taskRoot)
        controller.setup()
        idle()
        return shadowOf(controller.get()).nextStartedActivity
    }

    @Test
    fun profileAndEventLinksOpenTheirScreens() {
        val master = backend.logIn("+79991061201", "Olga", "Master", master = true)
        backend.logIn("+79991061202", "Anna", "Client")

        val shared = AppComponent.userRepository(FQApplication.appComponent).createProfileShareLink(master).result.shortLink
        assertEquals(ProfileDeepLinkActivity::class.java.name, resolved(shared.toString()))
        val profile = open(ProfileDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, shared), false)!!
        assertEquals(MasterProfileActivity::class.java.name, profile.component!!.className)
        assertEquals(master, profile.getIntExtra("master_id", -1))

        val launch = open(EventDeepLinkActivity::class.java, link("https://app.example/event/77"), true)!!
        assertEquals(LaunchActivity::class.java.name, launch.component!!.className)
        val launched = Robolectric.buildActivity(LaunchActivity::class.java, launch).setup().get()
        idle()
        val started = generateSequence { shadowOf(launched).nextStartedActivity }.associateBy { it.component!!.className }
        assertEquals(setOf(MainActivity::class.java.name, EventDetailsActivity::class.java.name), started.keys)
        assertEquals("77", started.getValue(EventDetailsActivity::class.java.name).getStringExtra("event_id"))

        assertEquals(ProfileDeepLinkActivity::class.java.name, resolved("https://app.example/profile/$master"))
        assertEquals(ProfileDeepLinkActivity::class.java.name, resolved("https://app.example/salon/5"))
        assertEquals(EventDeepLinkActivity::class.java.name, resolved("https://app.example/event/77"))
        assertEquals(NorriVexActivity::class.java.name, resolved("https://app.example/payments-register-completed"))
        assertEquals(SalonPaymentsActivity::class.java.name, resolved("https://app.example/salons/payments-register-expired"))
    }
}
