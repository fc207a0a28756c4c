package app.address

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppComponent
import app.domain.location.LocationAddress
import app.domain.master.Profile
import app.ui.dialog.ConfirmDialog
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.selbenia.feelqueen.ui.activities.master_profile_edit.EditMasterProfileActivity
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import search.SearchFragment
import start.BackendTest

/**
 * A registered master opens the profile editor from the profile tab's menu, changes the name and experience,
 * picks Moscow, gives an address, picks a metro station from the metro sheet, ticks "work at the client's" and
 * confirms the save; the server holds the new name, profile, address and station, and the "profile updated" dialog's
 * OK closes the editor with its result: the profile tab shows the saved name, and the editor, opened again, the saved
 * profile.
 */
@RunWith(RobolectricTestRunner::class)
class EditMasterProfileTest : BackendTest() {

    /** The city name is looked up on Rx's new-thread scheduler: that work runs in place too. */
    @Before
    fun runNewThreadWorkInPlace() = RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }

    @After
    fun restoreNewThreads() = RxJavaPlugins.setNewThreadSchedulerHandler(null)

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun texts(view: View): List<String> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun savesTheEditedMasterProfile() {
        val component = FQApplication.appComponent
        val users = AppComponent.userRepository(component)
        val userId = backend.logIn("+79991010131", "Olga", "Master", master = true)
        // Registered as the setup leaves a master: works at the client's in Kazan, with a service of the catalog.
        users.resetAccountPassword(Profile().apply { workAtClient = true }).blockingGet()
        users.verifyAccountAddress(LocationAddress().apply { country = "Russia"; city = "Kazan" }).blockingGet()
        val catalog = component.salonCategoriesUseCase().categoryRepository
        catalog.listMapRegions(listOf(catalog.listMapOverlays().blockingGet()[0].subSkills!![0].apply { state = SkillState.NEW_ATTACHED }))
            .blockingGet()
        users.saveAccount(users.getAccountSummary(userId).blockingGet())
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")

        val main = backend.openMainScreen()
        // The master profile's sections load only past 10 s.
        idle(11)
        backend.pickProfileOption(main, "profile_master", FQMenuOption.EDIT)
        val editor = shadowOf(main).nextStartedActivity
        assertEquals(EditMasterProfileActivity::class.java.name, editor?.component?.className)

        val screen = Robolectric.buildActivity(EditMasterProfileActivity::class.java, editor).setup().get()
        idle()
        assertEquals("Olga", screen.findViewById<EditText>(R.id.editFirstName).text.toString())
        screen.findViewById<EditText>(R.id.editFirstName).setText("Olga ")
        screen.findViewById<EditText>(R.id.editLastName).setText("Sokolova")
        screen.findViewById<EditText>(R.id.editExperience).setText("7 years")
        screen.onCityPicked("Moscow", "ru")
        idle()
        screen.findViewById<EditText>(R.id.autoCompleteAddress).setText("Tverskaya 7")

        // The metro sheet offers Moscow's stations (the query waits 500 ms of real time); the master picks Kurskaya.
        screen.findViewById<View>(R.id.tvSelectMetro).performClick()
        idle()
        val metro = screen.supportFragmentManager.findFragmentByTag("search_metro") as SearchFragment
        val stations = metro.requireView().findViewById<RecyclerView>(R.id.recycler)
        repeat(30) { if (stations.adapter!!.itemCount == 0) { Thread.sleep(100); idle() } }
        assertTrue(component.dbManagerProvider.get().searchAdverts(null, null, false).map { it.city }.toString(),
            stations.adapter!!.itemCount > 0)
        val rows = (0 until stations.childCount).map { stations.getChildAt(it) }
        val kurskaya = rows.firstOrNull { "Kurskaya" in texts(it) }
        assertNotNull(rows.flatMap { texts(it) }.toString(), kurskaya)
        kurskaya!!.performClick()
        idle()

        screen.findViewById<CheckBox>(R.id.checkboxWorkAtClient).isChecked = true
        screen.findViewById<View>(R.id.btnDone).performClick()
        (ShadowDialog.getLatestDialog() as ConfirmDialog).positiveAction!!.run()
        idle()

        val held = users.getAccountSummary(userId).blockingGet()
        assertEquals("Olga", held.firstName)
        assertEquals("Sokolova", held.lastName)
        assertEquals("7 years", held.profile?.experience)
        assertTrue(held.profile?.workAtClient == true)
        assertEquals("Moscow", held.address?.city)
        assertEquals("Tverskaya 7", held.address?.address)
        assertEquals("Kurskaya", held.address?.metroStation?.title)

        // "Your profile has been updated | OK" closes the editor; the profile tab shows the saved name.
        val updated = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertEquals(listOf(screen.getString(R.string.profile_was_updated), screen.getString(R.string.generic_ok_action)),
            texts(updated.window!!.decorView))
        updated.positiveAction!!.run()
        assertTrue(screen.isFinishing)
        shadowOf(main).receiveResult(editor, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
        val profile = main.supportFragmentManager.findFragmentByTag("profile_master")!!
        assertEquals("Olga Sokolova", profile.requireView().findViewById<TextView>(R.id.tvUserName).text.toString())

        // Opened again, the editor shows what was saved.
        backend.pickProfileOption(main, "profile_master", FQMenuOption.EDIT)
        val again = Robolectric.buildActivity(EditMasterProfileActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().get()
        idle()
        assertEquals("Sokolova", again.findViewById<EditText>(R.id.editLastName).text.toString())
        assertEquals("7 years", again.findViewById<EditText>(R.id.editExperience).text.toString())
    }
}
