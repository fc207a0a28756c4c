/*
 * Checks two outside links. The profile menu's tech support option should start a chooser that
 * wraps a mailto compose intent. The paywall's terms link should start a view intent for the terms
 * page.
 */
package clientprofile

import android.content.Intent
import android.os.Looper
import android.view.View
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.subscription.SubscriptionActivity
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A client picks "contact tech support" from her profile's menu and gets the mail composer; the terms
 * link on the paywall opens the terms page in the browser.
 */
@RunWith(RobolectricTestRunner::class)
class TechSupportAndLegalPagesTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun techSupportOpensTheMailComposerAndTermsOpenInTheBrowser() {
        backend.logIn("+79991061401", "Anna", "Client")
        // This preference is stored before the main screen opens, so the screen starts with it
        // already set.
        FQApplication.appComponent.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val main = backend.openMainScreen()
        idle()
        backend.pickProfileOption(main, "profile_client", FQMenuOption.CONTACT_TECH_SUPPORT)
        // The mail intent is not started directly; it travels inside the chooser's EXTRA_INTENT.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)

        // The paywall is built directly, with no starting intent.
        val paywall = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        idle()
        paywall.findViewById<View>(R.id.tvTerms).performClick()
        val terms = shadowOf(paywall).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        assertEquals("https://info.site-two.example/terms_uk", terms.dataString)
    }
}
