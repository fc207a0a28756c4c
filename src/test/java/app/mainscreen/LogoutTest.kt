/*
 * Builds a logged-in session through the repositories and then ends it from the main screen. It
 * registers a phone, signs in with the SMS code the test server recorded, and stores the account.
 * Then it runs MainIntentHandler on a live MainActivity and checks that the token, the authorized
 * flag and the stored user are all cleared.
 */
package app.mainscreen

import android.os.Looper
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.ui.activities.login.LoginActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * Log out: a logged-in session on the main screen is ended by the main screen's log-out (the
 * path MainIntentHandler takes when the session is over); the tokens and the stored user are gone
 * and the login screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutTest : BackendTest() {

    @Test
    fun loggingOutClearsTheTokenAndTheStoredUser() {
        val component = FQApplication.appComponent
        val auth = AppComponent.authRepository(component)
        val users = AppComponent.userRepository(component)
        val prefs = component.loginPrefsProvider.get()
        val database = component.dbManagerProvider.get()
        val phone = "+79990003344"
        // blockingGet turns the Rx call into a plain synchronous result, and its userId is the id
        // checked against the database below.
        val sent = auth.register(phone, "device-uuid").blockingGet()
        // The code comes from the server's record of the last SMS sent to this phone; updateUser
        // takes the login result, after which getToken must be non-null.
        auth.updateUser(auth.login(phone, backend.server.lastSmsCode(phone)).blockingGet())
        // Saving the fetched summary writes the local user that getUser(false) later returns.
        users.saveAccount(users.getAccountSummary(sent.userId).blockingGet())
        assertNotNull(auth.getToken())
        assertTrue(prefs.isAuthorized)
        assertEquals(sent.userId, database.getUser(false)?.id)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main-looper work posted during the activity's setup, so the handler does not
        // run over a half-started screen.
        shadowOf(Looper.getMainLooper()).idle()
        MainIntentHandler(main, 1).run()
        // The log-out posts work to the main looper, so the asserts only hold after this idle.
        shadowOf(Looper.getMainLooper()).idle()

        // isNullOrEmpty accepts the token being either removed or blanked.
        assertTrue(auth.getToken().isNullOrEmpty())
        assertFalse(prefs.isAuthorized)
        assertNull(database.getUser(false))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }
}
