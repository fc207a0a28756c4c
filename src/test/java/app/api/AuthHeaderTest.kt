package app.api

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import app.prefs.DefaultPrefs
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.activities.login.LoginActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.BackendTest
import start.EventScreen

/**
 * A client's main screen, opened through the launch screen, goes on when her access token expires while the app
 * is in the background (the phone refreshes it); when the server refuses the refresh too, "session expired" shows,
 * and its OK clears the session on the phone and opens the login screen, where a relaunch lands as well.
 */
@RunWith(RobolectricTestRunner::class)
class AuthHeaderTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun expiredAlerts() = ShadowDialog.getShownDialogs().filter { dialog -> dialog.isShowing &&
        EventScreen.views(dialog.window!!.decorView).any { (it as? TextView)?.text.toString() ==
            dialog.context.getString(R.string.error_session_expired) } }

    @Test
    fun aRefreshedSessionGoesOnARefusedOneEndsOnTheLoginScreen() {
        val component = FQApplication.appComponent
        component.settingsPrefsManagerProvider.get().tutorialShowed = true
        backend.logIn("+79991010141", "Anna", "Client")
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val tokens = PrefsTokenStore(DefaultPrefs(RuntimeEnvironment.getApplication()))
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launch).nextStartedActivity).setup()
        idle()

        // The access token expires while the app is in the background: back on the main screen it is refreshed.
        val first = tokens.accessToken
        main.pause().stop()
        backend.server.expireAccessTokens()
        main.restart().resume()
        idle()
        assertNotEquals(first, tokens.accessToken)
        assertEquals(emptyList<Any>(), expiredAlerts())

        // Then the refresh token expires too: the user taps OK on "session expired".
        main.pause().stop()
        backend.server.expireSessions()
        main.restart().resume()
        idle()
        val alert = expiredAlerts().single()
        while (shadowOf(main.get()).nextStartedActivity != null) Unit
        EventScreen.views(alert.window!!.decorView).filterIsInstance<Button>().single().performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(main.get()).nextStartedActivity?.component?.className)
        assertEquals("", tokens.accessToken)
        assertEquals(-1, component.loginPrefsProvider.get().getLoggedInUserId())
        val relaunch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(relaunch).nextStartedActivity?.component?.className)
    }
}
