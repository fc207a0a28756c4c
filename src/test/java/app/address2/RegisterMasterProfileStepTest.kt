package app.address2

import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register_master_skills.RegisterMasterSkillsActivity
import com.selbenia.feelqueen.ui.activities.register_profile.RegisterProfileActivity
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.TestBackend

/**
 * A6: a newly registered master fills the first setup step (city, address, experience, works at the client's)
 * and taps next; the server holds the master's profile and address (geocoded), and the services step opens.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterMasterProfileStepTest {

    companion object {
        private val backend = TestBackend()

        @BeforeClass @JvmStatic fun startServer() = backend.start()

        @AfterClass @JvmStatic fun stopServer() = backend.stop()
    }

    @Before
    fun runBackgroundWorkInPlace() = backend.runBackgroundWorkInPlace()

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
    }
}
