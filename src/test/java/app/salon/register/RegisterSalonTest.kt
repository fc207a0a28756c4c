package app.salon.register

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.add_salon_employee.AddSalonEmployeeActivity
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.activities.login.LoginActivity
import com.selbenia.feelqueen.ui.activities.register_salon.RegisterSalonActivity
import com.selbenia.feelqueen.ui.activities.register_salon_portfolio.RegisterSalonPortfolioActivity
import com.selbenia.feelqueen.ui.activities.register_salon_skills.RegisterSalonSkillsActivity
import com.selbenia.feelqueen.ui.activities.register_salon_working_time.RegisterSalonWorkingTimeActivity
import com.selbenia.feelqueen.ui.activities.salon_employees.SalonEmployeesActivity
import com.selbenia.feelqueen.ui.main.MainActivity
import com.selbenia.feelqueen.ui.custom_views.PhoneEditTextCustom
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import app.skills.model.SkillCategory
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
import org.robolectric.shadows.ShadowToast
import search.SearchFragment
import start.BackendTest

/**
 * An admin registered without a salon logs in from the start (login screen, SMS code) and lands on the salon
 * form; name, phone, Moscow, a station from the metro sheet and address, next: the server holds the salon. The
 * services step lists the catalog (one picked, next: the server holds it); on the employees step two masters who
 * have accounts are found by phone and invited, which next answers with the check's message; a new master added by
 * phone with the salon's service lets next lead on through the portfolio step to the last step, working time, where
 * done saves the offered week for the salon and the main screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterSalonTest : BackendTest() {

    /** The form also loads on Rx's new-thread scheduler: that work runs in place too. */
    @Before
    fun runNewThreadWorkInPlace() = RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }

    @After
    fun restoreNewThreads() = RxJavaPlugins.setNewThreadSchedulerHandler(null)

    // Taps closer than 700 ms to the clock's start (or to the last tap) count as double taps.
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The intent [from] started for [cls]. */
    private fun started(from: Activity, cls: Class<*>): Intent {
        var intent: Intent?
        do intent = shadowOf(from).nextStartedActivity while (intent != null && intent.component?.className != cls.name)
        assertEquals(cls.name, intent?.component?.className)
        return intent!!
    }

    /** The screen [from] opened of [cls], built as the system would. */
    private fun <T : Activity> open(from: Activity, cls: Class<T>): T =
        Robolectric.buildActivity(cls, started(from, cls)).setup().get().also { idle() }

    private fun texts(view: View): List<String> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    /** Taps the row of [list] that shows [text]. */
    private fun tap(list: RecyclerView, text: String) {
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }.performClick()
        idle()
    }

    @Test
    fun anAdminLogsInAndRegistersTheSalonStepByStep() {
        val component = FQApplication.appComponent
        val users = AppComponent.userRepository(component)
        backend.logIn("+79991010162", "Maria", "Nail", master = true)
        backend.logIn("+79991010163", "Olga", "Hair", master = true)
        val admin = users.getAccountSummary(backend.logIn("+79991010161", "Irina", "Admin")).blockingGet()
        admin.setIsAdmin(1)
        admin.inviteCode = null
        users.registerUser(admin).blockingGet()
        AppComponent.authRepository(component).logout()
        component.settingsPrefsManagerProvider.get().tutorialShowed = true
        Settings.Secure.putString(FQApplication.instance.contentResolver, Settings.Secure.ANDROID_ID, "device-uuid")

        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle()
        val login = open(launch, LoginActivity::class.java)
        login.findViewById<PhoneEditTextCustom>(R.id.etPhone).setPhoneNumber("+79991010161")
        login.findViewById<View>(R.id.btnLogin).performClick()
        idle()
        login.findViewById<EditText>(R.id.etConfirmCode).setText(backend.server.lastSmsCode("+79991010161"))
        login.findViewById<View>(R.id.btnSendCode).performClick()
        idle()

        val form = open(login, RegisterSalonActivity::class.java)
        form.findViewById<EditText>(R.id.editSalonName).setText("Lotus")
        form.findViewById<PhoneEditTextCustom>(R.id.editSalonContactNumber).setPhoneNumber("+375291234567")
        form.onCityPicked("Moscow", "ru")
        shadowOf(Looper.getMainLooper()).idle()
        // The metro sheet offers Moscow's stations (the query waits 500 ms of real time); the admin picks Kurskaya.
        form.findViewById<View>(R.id.tvSelectMetro).performClick()
        idle()
        val metro = form.supportFragmentManager.findFragmentByTag("search_metro") as SearchFragment
        val stations = metro.requireView().findViewById<RecyclerView>(R.id.recycler)
        backend.waitFor { stations.childCount > 0 }
        tap(stations, "Kurskaya")
        form.findViewById<EditText>(R.id.autoCompleteAddress).setText("Tverskaya 7")
        val next = form.findViewById<android.view.View>(R.id.btnNext)
        assertTrue(next.isShown)
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val opened = started(form, RegisterSalonSkillsActivity::class.java)
        val salonId = opened.getIntExtra("salon_id", -1)
        val salon = component.salonUseCase().loadSalon(salonId).blockingGet()
        assertEquals("Lotus", salon.title)
        assertEquals("375291234567", salon.phone)
        assertEquals("Moscow", salon.location?.city)
        assertEquals("Kurskaya", salon.location?.metroStation?.title)
        assertEquals("Tverskaya 7", salon.location?.address)

        // The services step lists the catalog: the admin opens Hair, picks Haircut and goes on.
        val services = Robolectric.buildActivity(RegisterSalonSkillsActivity::class.java, opened).setup().get()
        idle()
        val list = services.findViewById<RecyclerView>(R.id.recyclerSkills)
        tap(list, "Hair")
        tap(list, "Haircut")
        services.findViewById<View>(R.id.btnNext).performClick()
        idle()
        assertEquals(listOf("Haircut"), component.salonUseCase().loadSalon(salonId).blockingGet().skills.orEmpty().map { it.title })

        // The employees step: a master is added by phone (looked up as the phone field is left and entered again).
        val employees = open(services, SalonEmployeesActivity::class.java)
        fun addByPhone(phone: String, newName: String? = null) {
            Thread.sleep(1100) // the add button passes one tap a second
            employees.findViewById<View>(R.id.fabAddNew).performClick()
            idle()
            val adding = started(employees, AddSalonEmployeeActivity::class.java)
            val add = Robolectric.buildActivity(AddSalonEmployeeActivity::class.java, adding).setup().get()
            idle()
            val firstName = add.findViewById<EditText>(R.id.editFirstName)
            add.findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber).apply {
                setPhoneNumber("+7"); idle(); editText.append(phone); firstName.requestFocus(); editText.requestFocus()
            }
            idle()
            if (newName == null) assertTrue("the lookup fills in her name", firstName.text.isNotEmpty())
            else {
                firstName.setText(newName.substringBefore(" "))
                add.findViewById<EditText>(R.id.editLastName).setText(newName.substringAfter(" "))
                add.findViewById<View>(R.id.btnAddSkills).performClick()
                idle()
                val picker = shadowOf(add).nextStartedActivity
                @Suppress("UNCHECKED_CAST")
                val offered = picker.getSerializableExtra("categories") as ArrayList<SkillCategory>
                offered.forEach { category -> category.attached = true; category.subSkills?.forEach { it.state = SkillState.ATTACHED } }
                shadowOf(add).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("categories", offered))
                idle()
            }
            add.findViewById<View>(R.id.btnSave).performClick()
            idle()
            assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
            shadowOf(employees).receiveResult(adding, Activity.RESULT_OK, shadowOf(add).resultIntent)
            idle()
        }
        // Maria and Olga have accounts: they are invited with no service yet, so next says the salon has no employees.
        addByPhone("9991010162")
        addByPhone("9991010163")
        employees.findViewById<View>(R.id.btnNext).performClick()
        idle()
        assertEquals(employees.getString(R.string.salon_employees_empty_message), ShadowToast.getTextOfLatestToast())
        // A new master with the salon's service is an employee: next goes on.
        addByPhone("9991010164", "Vera Brow")
        employees.findViewById<View>(R.id.btnNext).performClick()
        idle()
        val portfolio = open(employees, RegisterSalonPortfolioActivity::class.java)
        portfolio.findViewById<View>(R.id.btnNext).performClick()
        idle()

        // The last step, working time: done saves the offered week for the salon and the main screen opens.
        val week = open(portfolio, RegisterSalonWorkingTimeActivity::class.java)
        week.findViewById<View>(R.id.btnDone).performClick()
        idle()
        val time = component.masterScheduleUseCase().getSalonWorkingTime(salonId).blockingGet()
        assertTrue(time.toString(), listOfNotNull(time.mon, time.tue, time.wed, time.thu, time.fri).any { it.isNotEmpty() })
        started(week, MainActivity::class.java)
    }
}
