package employees

import android.os.Looper
import app.salon.master.MasterPresenter
import app.salon.master.MasterView
import com.selbenia.feelqueen.FQApplication
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.TestBackend
import start.ViewRecorder
import ui.model.ProductOffer

/**
 * H1: a salon admin adds a master by phone (SalonUseCase.addMaster, the request the add form sends), sees the
 * master in the employees list (EmployeePresenter, as SalonEmployeesActivity drives it), changes the master's event
 * rights (SalonUseCase.updateMaster, the form's save request) and sees them in the master's form (MasterPresenter,
 * as AddSalonEmployeeActivity opens it), and removes the master from the list. The form's own save needs the
 * salon's services from the device store, which nothing fills yet, so the test sends its requests directly.
 */
@RunWith(RobolectricTestRunner::class)
class SalonEmployeesTest {

    companion object {
        private val backend = TestBackend()

        @BeforeClass @JvmStatic fun startServer() = backend.start()

        @AfterClass @JvmStatic fun stopServer() = backend.stop()
    }

    private val component get() = FQApplication.appComponent

    @Before
    fun runBackgroundWorkInPlace() = backend.runBackgroundWorkInPlace()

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
        backend.logIn("+79991040701", "Irina", "Admin")
        val salonId = component.salonUseCase().salonRepository.createSalon("Rose Salon", "79991040701").blockingGet().id
        backend.logIn("+79991040701")
        // the add form's request (MasterPresenter.showEmployeeDetails for a new phone), see the class comment
        component.salonUseCase().addMaster(salonId, "79991040702", "Maria", "Nail", true, false).blockingGet()

        val list = ViewRecorder(EmployeeListView::class.java)
        val employees = openEmployees(list)
        val added = employees.employees.single { it.firstLine == "Maria" }
        assertEquals("Nail", added.secondLine)

        employees.onEmployeeSelected(added)
        assertEquals(listOf(salonId, added.id), list.last("openEmployeeDialog"))
        component.salonUseCase().updateMaster(salonId, added.id, "79991040702", "Maria", "Nail", false, true, null).blockingGet()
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
