package app.address2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.add_payment_account.AddPaymentAccountActivity
import com.selbenia.feelqueen.ui.activities.launch.LaunchActivity
import com.selbenia.feelqueen.ui.activities.login.LoginActivity
import com.selbenia.feelqueen.ui.activities.register_master_portfolio.RegisterMasterPortfolioActivity
import com.selbenia.feelqueen.ui.activities.register_master_skills.RegisterMasterSkillsActivity
import com.selbenia.feelqueen.ui.activities.register_master_working_time.RegisterMasterWorkingTimeActivity
import com.selbenia.feelqueen.ui.activities.register_payment.RegisterPaymentActivity
import com.selbenia.feelqueen.ui.activities.register_profile.RegisterProfileActivity
import com.selbenia.feelqueen.ui.custom_views.PhoneEditTextCustom
import com.selbenia.feelqueen.ui.main.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import search.SearchFragment
import start.BackendTest

/**
 * A master registered with only a name, whose account has online payments on, logs in from the start (login
 * screen, SMS code) and is taken through the setup: the profile step (Moscow, a station from the metro sheet, address,
 * experience, works at the client's; the server holds them, geocoded), the services step (the catalog kept at login:
 * a service picked, next; the server holds it), the portfolio step (next), the working-time step (done saves the
 * offered week) and the payment step: "Card" shows the add-card chip, which opens the add-card screen; "Cash" and
 * done save cash as the payment type and the main screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterMasterProfileStepTest : BackendTest() {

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
    fun aMasterLogsInAndGoesThroughTheSetup() {
        val component = FQApplication.appComponent
        val userId = backend.logIn("+79991010151", "Olga", "Master", master = true)
        backend.server.enableOnlinePayment(userId)
        AppComponent.authRepository(component).logout()
        component.settingsPrefsManagerProvider.get().tutorialShowed = true
        Settings.Secure.putString(FQApplication.instance.contentResolver, Settings.Secure.ANDROID_ID, "device-uuid")

        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle()
        val login = open(launch, LoginActivity::class.java)
        login.findViewById<PhoneEditTextCustom>(R.id.etPhone).setPhoneNumber("+79991010151")
        login.findViewById<View>(R.id.btnLogin).performClick()
        idle()
        login.findViewById<EditText>(R.id.etConfirmCode).setText(backend.server.lastSmsCode("+79991010151"))
        login.findViewById<View>(R.id.btnSendCode).performClick()
        idle()

        val step = open(login, RegisterProfileActivity::class.java)
        val form = step.supportFragmentManager.findFragmentById(R.id.container) as RegisterProfileFragment
        form.onCityPicked("Moscow", "ru")
        shadowOf(Looper.getMainLooper()).idle()
        val page = form.requireView()
        // The metro sheet offers Moscow's stations (the query waits 500 ms of real time); the master picks Kurskaya.
        page.findViewById<View>(R.id.tvSelectMetro).performClick()
        // The city is first looked up by the geocoder, which has no service here and gives up after 15 s.
        backend.waitFor(30000) { step.supportFragmentManager.findFragmentByTag("search_metro") != null }
        val metro = step.supportFragmentManager.findFragmentByTag("search_metro") as SearchFragment
        val stations = metro.requireView().findViewById<RecyclerView>(R.id.recycler)
        backend.waitFor { stations.childCount > 0 }
        tap(stations, "Kurskaya")
        page.findViewById<EditText>(R.id.autoCompleteAddress).setText("Baumana 5")
        page.findViewById<EditText>(R.id.etExperience).setText("3 years")
        page.findViewById<CheckBox>(R.id.checkboxWorkAtClient).isChecked = true
        step.findViewById<android.view.View>(R.id.btnNext).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val held = AppComponent.userRepository(FQApplication.appComponent).getAccountSummary(userId).blockingGet()
        assertEquals("3 years", held.profile?.experience)
        assertTrue(held.profile?.workAtClient == true)
        assertEquals("Moscow", held.address?.city)
        assertEquals("Kurskaya", held.address?.metroStation?.title)
        assertEquals("Baumana 5", held.address?.address)
        assertTrue(held.address?.lat != null)

        // The services step lists the catalog: the master opens Hair, picks Haircut and goes on.
        val services = open(step, RegisterMasterSkillsActivity::class.java)
        val list = services.findViewById<RecyclerView>(R.id.recyclerSkills)
        tap(list, "Hair")
        tap(list, "Haircut")
        services.findViewById<View>(R.id.btnNext).performClick()
        idle()
        val expired = services.getString(R.string.error_session_expired)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && expired in texts(it.window!!.decorView) })
        val skills = AppComponent.userRepository(component).getAccountSummary(userId).blockingGet().skills.orEmpty()
        assertEquals(listOf("Haircut"), skills.map { it.title })

        val portfolio = open(services, RegisterMasterPortfolioActivity::class.java)
        portfolio.findViewById<View>(R.id.btnNext).performClick()
        idle()

        // The working-time step: the week as the form offers it is saved with done, and the setup goes on.
        val week = open(portfolio, RegisterMasterWorkingTimeActivity::class.java)
        week.findViewById<View>(R.id.btnDone).performClick()
        idle()
        val time = AppComponent.userRepository(component).getAccountProfile(userId).blockingGet()
        assertTrue(time.toString(), listOfNotNull(time.mon, time.tue, time.wed, time.thu, time.fri).any { it.isNotEmpty() })

        // The payment step: "Card" shows the add-card chip, which opens the add-card screen (the master has no card).
        val payment = open(week, RegisterPaymentActivity::class.java)
        fun box(label: String) = listOf(R.id.checkboxCard, R.id.checkboxCash).map { payment.findViewById<CheckBox>(it) }
            .single { it.text.toString() == label }
        val chip = payment.findViewById<View>(R.id.chipAddCard)
        box("Card").performClick()
        idle()
        assertTrue(chip.isShown)
        chip.performClick()
        idle()
        started(payment, AddPaymentAccountActivity::class.java)
        // "Cash" instead, and done: the server holds cash (1) as the master's payment type, and the main screen opens.
        box("Card").performClick()
        box("Cash").performClick()
        payment.findViewById<View>(R.id.btnDone).performClick()
        idle()
        val types = AppComponent.userRepository(component).getAccountSummary(userId).blockingGet().paymentTypes
        assertEquals(listOf(1), types?.map { (it as Number).toInt() })
        started(payment, MainActivity::class.java)
    }
}
