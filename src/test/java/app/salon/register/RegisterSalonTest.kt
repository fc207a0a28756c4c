package app.salon.register

import android.os.Looper
import android.widget.EditText
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register_salon.RegisterSalonActivity
import com.selbenia.feelqueen.ui.activities.register_salon_skills.RegisterSalonSkillsActivity
import com.selbenia.feelqueen.ui.activities.register_salon_working_time.RegisterSalonWorkingTimeActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import com.selbenia.feelqueen.ui.custom_views.PhoneEditTextCustom
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A7: a new salon admin fills the salon form (name, phone, city, address) and taps next; the server holds the
 * salon with its address, and the salon's services step opens for it. On the last step, working time, done saves
 * the offered week for the salon and the main screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterSalonTest : BackendTest() {

    /** The form also loads on Rx's new-thread scheduler: that work runs in place too. */
    @Before
    fun runNewThreadWorkInPlace() = RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }

    @After
    fun restoreNewThreads() = RxJavaPlugins.setNewThreadSchedulerHandler(null)

    @Test
    fun theSalonFormCreatesTheSalonAndOpensItsServicesStep() {
        backend.logIn("+79991010161", "Irina", "Admin")

        val form = Robolectric.buildActivity(RegisterSalonActivity::class.java).setup().get()
        // The form loads 200 ms after the start; taps closer than 700 ms to the clock's start count as double taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.findViewById<EditText>(R.id.editSalonName).setText("Lotus")
        form.findViewById<PhoneEditTextCustom>(R.id.editSalonContactNumber).setPhoneNumber("+375291234567")
        form.onCityPicked("Minsk", "by")
        shadowOf(Looper.getMainLooper()).idle()
        form.findViewById<EditText>(R.id.autoCompleteAddress).setText("Nezavisimosti 10")
        val next = form.findViewById<android.view.View>(R.id.btnNext)
        assertTrue(next.isShown)
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(form).nextStartedActivity
        assertEquals(RegisterSalonSkillsActivity::class.java.name, opened?.component?.className)
        val salon = FQApplication.appComponent.salonUseCase().loadSalon(opened!!.getIntExtra("salon_id", -1)).blockingGet()
        assertEquals("Lotus", salon.title)
        assertEquals("375291234567", salon.phone)
        assertEquals("Minsk", salon.location?.city)
        assertEquals("Nezavisimosti 10", salon.location?.address)

        // The last step, working time: done saves the offered week for the salon and the main screen opens.
        val week = Robolectric.buildActivity(RegisterSalonWorkingTimeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        week.findViewById<android.view.View>(R.id.btnDone).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val time = FQApplication.appComponent.masterScheduleUseCase().getSalonWorkingTime(salon.id).blockingGet()
        assertTrue(time.toString(), listOfNotNull(time.mon, time.tue, time.wed, time.thu, time.fri).any { it.isNotEmpty() })
        assertEquals(MainActivity::class.java.name, shadowOf(week).nextStartedActivity?.component?.className)
    }
}
