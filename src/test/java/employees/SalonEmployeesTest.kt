package employees

import android.os.Looper
import app.di.AppComponent
import app.salon.master.MasterPresenter
import app.salon.master.MasterView
import app.skills.model.Skill
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder
import ui.model.ProductOffer

/**
 * H1: a salon admin whose salon offers a skill adds a master by phone through the add form (MasterPresenter, as
 * AddSalonEmployeeActivity drives it: the salon's skills listed from the phone, one picked, save), sees the master
 * in the employees list (EmployeePresenter, as SalonEmployeesActivity drives it), changes the master's event rights
 * in the form, sees them when the form is opened again, and removes the master from the list.
 */
@RunWith(RobolectricTestRunner::class)
class SalonEmployeesTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openMasterForm(screen: ViewRecorder<MasterView>, salonId: Int, masterId: Int): MasterPresenter<MasterView> {
        val form = MasterPresenter<MasterView>(component.salonUseCase(), component.resources(), component.loginPrefs())
        form.attachView(screen.view)
        form.showCounts(salonId, masterId)
        idle()
        return form
    }

    private fun openEmployees(screen: ViewRecorder<EmployeeListView>): EmployeePresenter<EmployeeListView> {
        val list = EmployeePresenter<EmployeeListView>(component.salonUseCase(), component.resources(), component.loginPrefs())
        list.attachView(screen.view)
        list.setEditMode(false)
        list.loadEmployees()
        idle()
        return list
    }

    @Test
    fun anAdminAddsEditsAndRemovesAMaster() {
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

        // the add form: "add services" offers the salon's skills, the picker returns one chosen, then save
        val form = ViewRecorder(MasterView::class.java)
        val adding = openMasterForm(form, salonId, -1)
        adding.showProgress()
        @Suppress("UNCHECKED_CAST")
        val offered = form.last("showMasters")[0] as ArrayList<SkillCategory>
        assertEquals(listOf(manicure.id), offered.flatMap { it.subSkills.orEmpty() }.map { it.id })
        offered.forEach { category -> category.attached = true; category.subSkills?.forEach { it.state = SkillState.ATTACHED } }
        adding.showSchedules(ArrayList(offered)) // the picker answers with its own list (through an Intent)
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(1500.0), (form.last("showServices")[0] as List<Skill>).map { it.getPrice() })
        adding.showEmployeeDetails(true, "+79991070702", "Maria", "Nail", true, false)
        idle()
        form.last("addCalendarEvent")

        val list = ViewRecorder(EmployeeListView::class.java)
        val employees = openEmployees(list)
        val added = employees.employees.single { it.firstLine == "Maria" }
        assertEquals("Nail", added.secondLine)

        // the edit form (opened from the list) shows the master's skill; the admin swaps the event rights and saves
        employees.onEmployeeSelected(added)
        assertEquals(listOf(salonId, added.id), list.last("openEmployeeDialog"))
        val editing = ViewRecorder(MasterView::class.java)
        @Suppress("UNCHECKED_CAST")
        openMasterForm(editing, salonId, added.id).also {
            assertEquals(listOf(manicure.id), (editing.last("showServices")[0] as List<Skill>).map { skill -> skill.id })
        }.showEmployeeDetails(true, "+79991070702", "Maria", "Nail", false, true)
        idle()
        editing.last("addCalendarEvent")
        val reopened = ViewRecorder(MasterView::class.java)
        openMasterForm(reopened, salonId, added.id)
        assertEquals(listOf(false), reopened.last("setMasterActive"))
        assertEquals(listOf(true), reopened.last("setActive"))

        employees.confirmRemoval(added)
        @Suppress("UNCHECKED_CAST")
        (list.last("showConfirmRemoval")[1] as () -> Unit).invoke()
        idle()
        assertEquals(emptyList<ProductOffer>(), openEmployees(ViewRecorder(EmployeeListView::class.java)).employees
            .filter { it.firstLine == "Maria" })
    }
}
