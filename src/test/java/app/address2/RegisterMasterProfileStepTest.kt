package app.address2

import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register_master_skills.RegisterMasterSkillsActivity
import com.selbenia.feelqueen.ui.activities.register_master_working_time.RegisterMasterWorkingTimeActivity
import com.selbenia.feelqueen.ui.activities.register_payment.RegisterPaymentActivity
import com.selbenia.feelqueen.ui.activities.register_profile.RegisterProfileActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A6: a newly registered master fills the first setup step (city, address, experience, works at the client's)
 * and taps next; the server holds the master's profile and address (geocoded), and the services step opens. On
 * the working-time step done saves the offered week to the server and the setup goes on (payment, else main).
 */
@RunWith(RobolectricTestRunner::class)
class RegisterMasterProfileStepTest : BackendTest() {

    @Test
    fun theProfileStepSavesAndOpensTheServicesStep() {
        val userId = backend.logIn("+79991010151", "Olga", "Master", master = true)

        val step = Robolectric.buildActivity(RegisterProfileActivity::class.java).setup().get()
        // Taps closer than 700 ms to the clock's start count as double taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val form = step.supportFragmentManager.findFragmentById(R.id.container) as RegisterProfileFragment
        form.onCityPicked("Kazan", "ru")
        shadowOf(Looper.getMainLooper()).idle()
        val page = form.requireView()
        page.findViewById<EditText>(R.id.autoCompleteAddress).setText("Baumana 5")
        page.findViewById<EditText>(R.id.etExperience).setText("3 years")
        page.findViewById<CheckBox>(R.id.checkboxWorkAtClient).isChecked = true
        step.findViewById<android.view.View>(R.id.btnNext).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val held = AppComponent.userRepository(FQApplication.appComponent).getAccountSummary(userId).blockingGet()
        assertEquals("3 years", held.profile?.experience)
        assertTrue(held.profile?.workAtClient == true)
        assertEquals("Kazan", held.address?.city)
        assertEquals("Baumana 5", held.address?.address)
        assertTrue(held.address?.lat != null)
        assertEquals(RegisterMasterSkillsActivity::class.java.name, shadowOf(step).nextStartedActivity?.component?.className)

        // The working-time step: the week as the form offers it is saved with done, and the setup goes on.
        val week = Robolectric.buildActivity(RegisterMasterWorkingTimeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        week.findViewById<android.view.View>(R.id.btnDone).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val time = AppComponent.userRepository(FQApplication.appComponent).getAccountProfile(userId).blockingGet()
        assertTrue(time.toString(), listOfNotNull(time.mon, time.tue, time.wed, time.thu, time.fri).any { it.isNotEmpty() })
        assertTrue(shadowOf(week).nextStartedActivity?.component?.className in
            setOf(RegisterPaymentActivity::class.java.name, MainActivity::class.java.name))
    }
}
