package profileedit

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.country.Country
import app.di.AppComponent
import app.domain.location.LocationAddress
import app.ui.dialog.ConfirmDialog
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.client_profile_edit.EditClientProfileActivity
import com.selbenia.feelqueen.ui.activities.login.LoginActivity
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.BackendTest

/**
 * From the main screen's profile tab a client opens the editor (menu, edit), changes the names, e-mail and city
 * and saves; the server holds them and, once the "profile updated" dialog is acknowledged, the editor closes with its
 * result and the profile tab shows the new name. Then the client opens the editor again and deletes the account
 * (confirming): the server no longer knows it, the stored user is gone and the login screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class EditClientProfileTest : BackendTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun savesTheEditedProfileThenDeletesTheAccount() {
        val userId = backend.logIn("+79991010121", "Anna", "Client")
        val component = FQApplication.appComponent
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        val users = AppComponent.userRepository(component)
        val stored = users.getAccountSummary(userId).blockingGet()
        stored.address = LocationAddress().apply { country = Country.RUSSIA.toString() }
        users.saveAccount(stored)

        // Location was granted at onboarding, so the home tab asks for it no more.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = backend.openMainScreen()
        idle()
        backend.pickProfileOption(main, "profile_client", FQMenuOption.EDIT)
        val editor = shadowOf(main).nextStartedActivity
        assertEquals(EditClientProfileActivity::class.java.name, editor?.component?.className)

        val screen = Robolectric.buildActivity(EditClientProfileActivity::class.java, editor).setup().get()
        idle()
        assertEquals("Anna", screen.findViewById<EditText>(R.id.editFirstName).text.toString())
        screen.findViewById<EditText>(R.id.editFirstName).setText(" Maria ")
        screen.findViewById<EditText>(R.id.editLastName).setText("Ivanova")
        screen.findViewById<EditText>(R.id.editEmail).setText("maria@example.com")
        screen.onCityPicked("Kazan", "ru")
        screen.findViewById<View>(R.id.btnDone).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).positiveAction!!.run()
        idle()

        val held = users.getAccountSummary(userId).blockingGet()
        assertEquals("Maria", held.firstName)
        assertEquals("Ivanova", held.lastName)
        assertEquals("maria@example.com", held.email)
        assertEquals("Kazan", held.address?.city)
        assertTrue(screen.isFinishing)
        shadowOf(main).receiveResult(editor, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
        val profile = main.supportFragmentManager.findFragmentByTag("profile_client")!!
        val name = profile.requireView().findViewById<TextView>(R.id.tvUserName).text.toString()
        assertTrue(name, name.contains("Maria"))

        backend.pickProfileOption(main, "profile_client", FQMenuOption.EDIT)
        val again = Robolectric.buildActivity(EditClientProfileActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().get()
        idle()
        again.findViewById<View>(R.id.btnRemove).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).positiveAction!!.run()
        idle()
        assertTrue(runCatching { users.getAccountSummary(userId).blockingGet() }.isFailure)
        assertNull(component.dbManagerProvider.get().getUser(false))
        assertEquals(LoginActivity::class.java.name, shadowOf(again).nextStartedActivity?.component?.className)
    }
}
