package app.repository

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import app.di.AppComponent
import app.ui.dialog.ConfirmDialog
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.activities.login.LoginActivity
import com.selbenia.feelqueen.ui.activities.register.RegisterActivity
import com.selbenia.feelqueen.ui.custom_views.PhoneEditTextCustom
import com.selbenia.feelqueen.ui.main.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.BackendTest

/**
 * From the start (tutorial already seen) the login screen opens; a new user types the phone, taps login, types
 * the SMS code (a wrong one first, refused) and is taken to registration. A registered client logs in to the main
 * screen, and so does a client whose account was deleted, after choosing to restore it (the server holds it again).
 */
@RunWith(RobolectricTestRunner::class)
class AuthRepositoryLoginTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Types [phone] and taps login, restores the account when [restore], types the code sent (a wrong one first,
     * refused, when [wrongFirst]) and taps send; returns the screen opened.
     */
    private fun logIn(screen: LoginActivity, phone: String, restore: Boolean = false, wrongFirst: Boolean = false): Intent? {
        screen.findViewById<PhoneEditTextCustom>(R.id.etPhone).setPhoneNumber(phone)
        screen.findViewById<android.view.View>(R.id.btnLogin).performClick()
        idle()
        if (restore) (ShadowDialog.getLatestDialog() as ConfirmDialog).positiveAction!!.run()
        val code = backend.server.lastSmsCode(phone)!!
        val codes = if (wrongFirst) listOf(if (code == "0000") "1111" else "0000", code) else listOf(code)
        for (typed in codes) {
            assertNull(shadowOf(screen).nextStartedActivity)
            screen.findViewById<EditText>(R.id.etConfirmCode).setText(typed)
            screen.findViewById<android.view.View>(R.id.btnSendCode).performClick()
            idle()
        }
        return shadowOf(screen).nextStartedActivity.also { assertNotNull(ShadowToast.getTextOfLatestToast(), it) }
    }

    private fun loginScreen(intent: Intent? = null): LoginActivity {
        val screen = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        idle()
        return screen
    }

    @Test
    fun logsInANewUserARegisteredClientAndARestoredAccount() {
        val component = FQApplication.appComponent
        component.settingsPrefsManagerProvider.get().tutorialShowed = true
        Settings.Secure.putString(FQApplication.instance.contentResolver, Settings.Secure.ANDROID_ID, "device-uuid")
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle()
        val opened = shadowOf(launch).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, opened?.component?.className)
        val screen = loginScreen(opened)

        assertEquals(RegisterActivity::class.java.name, logIn(screen, "+79990001122", wrongFirst = true)?.component?.className)

        backend.logIn("+79990003344", "Anna", "Client")
        assertEquals(MainActivity::class.java.name, logIn(loginScreen(), "+79990003344")?.component?.className)

        val deleted = backend.logIn("+79990005566", "Olga", "Client")
        val users = AppComponent.userRepository(component)
        users.submitAccountId(deleted).blockingAwait()
        assertEquals(MainActivity::class.java.name, logIn(loginScreen(), "+79990005566", restore = true)?.component?.className)
        assertEquals("Olga", users.getAccountSummary(deleted).blockingGet().firstName)
    }
}
