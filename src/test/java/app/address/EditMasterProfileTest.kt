package app.address

import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import app.di.AppComponent
import app.ui.dialog.ConfirmDialog
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.master_profile_edit.EditMasterProfileActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.BackendTest

/**
 * A13: a master opens the profile editor, changes the name and experience, picks a city, gives an address, ticks
 * "work at the client's" and confirms the save; the server holds the new name, profile and address.
 */
@RunWith(RobolectricTestRunner::class)
class EditMasterProfileTest : BackendTest() {

    @Test
    fun savesTheEditedMasterProfile() {
        val userId = backend.logIn("+79991010131", "Olga", "Master", master = true)

        val screen = Robolectric.buildActivity(EditMasterProfileActivity::class.java).setup().get()
        // The profile loads 100 ms after the start; taps closer than 700 ms to the clock's start count as double taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Olga", screen.findViewById<EditText>(R.id.editFirstName).text.toString())

        screen.findViewById<EditText>(R.id.editFirstName).setText("Olga ")
        screen.findViewById<EditText>(R.id.editLastName).setText("Sokolova")
        screen.findViewById<EditText>(R.id.editExperience).setText("7 years")
        screen.onCityPicked("Moscow", "ru")
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<EditText>(R.id.autoCompleteAddress).setText("Tverskaya 7")
        screen.findViewById<CheckBox>(R.id.checkboxWorkAtClient).isChecked = true
        screen.findViewById<android.view.View>(R.id.btnDone).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).positiveAction!!.run()
        shadowOf(Looper.getMainLooper()).idle()

        val held = AppComponent.userRepository(FQApplication.appComponent).getAccountSummary(userId).blockingGet()
        assertEquals("Olga", held.firstName)
        assertEquals("Sokolova", held.lastName)
        assertEquals("7 years", held.profile?.experience)
        assertTrue(held.profile?.workAtClient == true)
        assertEquals("Moscow", held.address?.city)
        assertEquals("Tverskaya 7", held.address?.address)
    }
}
