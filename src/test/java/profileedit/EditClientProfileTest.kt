package profileedit

import android.os.Looper
import android.widget.EditText
import app.country.Country
import app.di.AppComponent
import app.domain.location.LocationAddress
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import app.ui.dialog.ConfirmDialog
import com.selbenia.feelqueen.ui.activities.client_profile_edit.EditClientProfileActivity
import com.selbenia.feelqueen.ui.activities.login.LoginActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.BackendTest

/**
 * A12: a client edits the names, e-mail and city on the profile editor and saves; the server holds them. Then the client
 * deletes the account from the same screen (confirming): the server no longer knows it, the stored user is gone
 * and the login screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class EditClientProfileTest : BackendTest() {

    @Test
    fun savesTheEditedProfileThenDeletesTheAccount() {
        val userId = backend.logIn("+79991010121", "Anna", "Client")
        val component = FQApplication.appComponent
        val users = AppComponent.userRepository(component)
        val stored = users.getAccountSummary(userId).blockingGet()
        stored.address = LocationAddress().apply { country = Country.RUSSIA.toString() }
        users.saveAccount(stored)

        val screen = Robolectric.buildActivity(EditClientProfileActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Anna", screen.findViewById<EditText>(R.id.editFirstName).text.toString())
        screen.findViewById<EditText>(R.id.editFirstName).setText(" Maria ")
        screen.findViewById<EditText>(R.id.editLastName).setText("Ivanova")
        screen.findViewById<EditText>(R.id.editEmail).setText("maria@example.com")
        screen.onCityPicked("Kazan", "ru")
        screen.findViewById<android.view.View>(R.id.btnDone).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val held = users.getAccountSummary(userId).blockingGet()
        assertEquals("Maria", held.firstName)
        assertEquals("Ivanova", held.lastName)
        assertEquals("maria@example.com", held.email)
        assertEquals("Kazan", held.address?.city)

        screen.findViewById<android.view.View>(R.id.btnRemove).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).positiveAction!!.run()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(runCatching { users.getAccountSummary(userId).blockingGet() }.isFailure)
        assertNull(component.dbManagerProvider.get().getUser(false))
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }
}
