package employees

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.RequestBodies
import app.di.AppComponent
import app.profile.SalonProfileFragment
import app.skills.model.SkillCategory
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.selbenia.feelqueen.ui.activities.add_salon_employee.AddSalonEmployeeActivity
import com.selbenia.feelqueen.ui.activities.salon_employees.SalonEmployeesActivity
import com.selbenia.feelqueen.ui.custom_views.PhoneEditTextCustom
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.BackendTest

/**
 * A salon admin whose salon offers a skill opens Staff on the salon's Profile tab, adds a master by phone
 * with that service, opens the master again and swaps the event rights, and removes the master; the server
 * holds each step.
 */
@RunWith(RobolectricTestRunner::class)
class SalonEmployeesTest : BackendTest() {

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).any { t -> text in t } } ?: throw AssertionError("$text: no such row in ${texts(list)}")

    /** The form [intent] opens and [fill] is done on it; saved when [save], its result goes back to [staff]. */
    private fun form(staff: SalonEmployeesActivity, intent: Intent, save: Boolean = true, fill: AddSalonEmployeeActivity.() -> Unit) {
        val form = Robolectric.buildActivity(AddSalonEmployeeActivity::class.java, intent).setup().get()
        idle()
        form.fill()
        if (!save) return
        form.findViewById<View>(R.id.btnSave).performClick()
        idle()
        assertEquals("${ShadowToast.getLatestToast()?.view?.let { texts(it) }} ${ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) }}", Activity.RESULT_OK, shadowOf(form).resultCode)
        shadowOf(staff).receiveResult(intent, Activity.RESULT_OK, shadowOf(form).resultIntent)
        idle()
    }

    /** The staff screen as Staff on the salon's profile opens it. */
    private fun openStaff(main: Activity, profile: SalonProfileFragment): SalonEmployeesActivity {
        row(profile.requireView().findViewById(R.id.recyclerSections), main.getString(R.string.salon_profile_section_staff_title)).performClick()
        idle()
        return Robolectric.buildActivity(SalonEmployeesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            .also { idle() }
    }

    /** The form of the master in [staff]'s list row showing [name]. */
    private fun editForm(staff: SalonEmployeesActivity, name: String): Intent {
        Thread.sleep(1100) // the list's taps pass once a second
        row(staff.findViewById(R.id.recycler), name).findViewById<View>(R.id.imageEdit).performClick()
        idle()
        return shadowOf(staff).nextStartedActivity
    }

    @Test
    fun anAdminAddsEditsAndRemovesAMaster() {
        val component = FQApplication.appComponent
        backend.logIn("+79991070701", "Irina", "Admin")
        val salons = component.salonUseCase().salonRepository
        val salonId = salons.createSalon("Rose Salon", "79991070701").blockingGet().id
        backend.logIn("+79991070701")
        // the salon offers a catalog skill at its own price (the salon skills screen's request), and its record
        // is stored on the phone as log-in stores an admin's salon (UserEventsLoader, SalonPairMapper)
        val skills = AppComponent.mastersRepository(component)
        val manicure = skills.listMapOverlays().blockingGet().flatMap { it.skills.orEmpty() }.first()
        manicure.setPrice(1500.0)
        manicure.state = SkillState.ATTACHED
        skills.addMapLayers(salonId, arrayListOf(manicure)).blockingGet()
        salons.removeMedia(salons.getMediaById(salonId).blockingGet())
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        // Olga, an administrator on the staff who is not a master, as the server can hold her
        val olga = component.apiServiceProvider.get().salon().createSalonMaster(salonId, RequestBodies.jsonBody(
            """{"phone":"79991070703","first_name":"Olga","last_name":"Desk","can_create_event":1,"can_update_event":1,"is_master":false}"""
        )).blockingGet().id

        val main = backend.openMainScreen()
        idle(11)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_profile
        idle()
        val profile = main.supportFragmentManager.findFragmentByTag("profile_salon") as SalonProfileFragment
        while (shadowOf(main).nextStartedActivity != null) Unit
        val staff = openStaff(main, profile)

        // add: phone, name, a right, the salon's service picked in the service picker, save
        staff.findViewById<View>(R.id.fabAddNew).performClick()
        form(staff, shadowOf(staff).nextStartedActivity) {
            val phone = findViewById<PhoneEditTextCustom>(R.id.editMasterPhoneNumber)
            phone.setPhoneNumber("+7") // the country: the field then holds its code
            idle()
            phone.editText.append("9991070702")
            findViewById<EditText>(R.id.editFirstName).setText("Maria")
            findViewById<EditText>(R.id.editLastName).setText("Nail")
            findViewById<CheckBox>(R.id.checkboxCreateEvent).isChecked = true
            findViewById<View>(R.id.btnAddSkills).performClick()
            idle()
            val picker = shadowOf(this).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val offered = picker.getSerializableExtra("categories") as ArrayList<SkillCategory>
            assertEquals(listOf(manicure.id), offered.flatMap { it.subSkills.orEmpty() }.map { it.id })
            offered.forEach { category -> category.attached = true; category.subSkills?.forEach { it.state = SkillState.ATTACHED } }
            shadowOf(this).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("categories", offered))
            idle()
        }

        // edit: the form shows the master's right and service as the server holds them; the rights are swapped
        form(staff, editForm(staff, "Maria")) {
            assertEquals(listOf(true, false), listOf(R.id.checkboxCreateEvent, R.id.checkboxUpdateEvent).map { findViewById<CheckBox>(it).isChecked })
            assertTrue(manicure.titleOrEmpty in texts(findViewById(R.id.recyclerSkills)))
            findViewById<CheckBox>(R.id.checkboxCreateEvent).isChecked = false
            findViewById<CheckBox>(R.id.checkboxUpdateEvent).isChecked = true
        }
        form(staff, editForm(staff, "Maria"), save = false) {
            assertEquals(listOf(false, true), listOf(R.id.checkboxCreateEvent, R.id.checkboxUpdateEvent).map { findViewById<CheckBox>(it).isChecked })
        }

        // Olga's name changed and saved with no services: the server keeps her off the salon's masters
        form(staff, editForm(staff, "Olga")) { findViewById<EditText>(R.id.editLastName).setText("Front") }
        assertEquals("Front", salons.getMediaRange(salonId, olga).blockingGet().lastName)
        assertFalse("Olga is listed as a master", salons.listMediaComments(salonId).blockingGet().any { it.id == olga })

        // remove, confirmed in the dialog; the staff screen opened again no longer lists the master
        Thread.sleep(1100)
        row(staff.findViewById(R.id.recycler), "Maria").findViewById<View>(R.id.imageDelete).performClick()
        idle()
        fun buttons(v: View): List<View> = if (v is TextView && v.text == main.getString(R.string.generic_delete_action)) listOf(v)
            else if (v is ViewGroup) (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) } else emptyList()
        buttons(ShadowDialog.getLatestDialog().window!!.decorView).single().performClick()
        idle()
        assertFalse(texts(openStaff(main, profile).findViewById(R.id.recycler)).any { "Maria" in it })
    }
}
