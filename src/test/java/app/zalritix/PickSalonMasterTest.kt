package app.zalritix

import android.os.Looper
import app.domain.salon.SalonMaster
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * C9: a client booking at a salon opens the salon's masters (MastersPresenterImpl in booking mode, GET
 * salons/{id}/free-masters at the wanted time), sees both of its masters and picks one; the booking draft
 * then holds that master.
 */
@RunWith(RobolectricTestRunner::class)
class PickSalonMasterTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun aClientSeesTheSalonsMastersAndPicksOne() {
        backend.logIn("+79991030901", "Irina", "Admin")
        val salons = component.salonUseCase().salonRepository
        val salonId = salons.createSalon("Rose Salon", "79991030901").blockingGet().id
        salons.searchMedia(salonId, "+79991030902", "Olga", "Master", false, false).blockingGet()
        salons.searchMedia(salonId, "+79991030903", "Nina", "Master", false, false).blockingGet()
        backend.logIn("+79991030904", "Anna", "Client")

        val screen = ViewRecorder(MastersView::class.java)
        val presenter = MastersPresenterImpl<MastersView>(component.salonUseCase(), component.resources(), component.loginPrefs())
        presenter.attachView(screen.view)
        presenter.restoreFilters(false, salonId, null, null, "2027-02-15 10:00:00", null, null)
        presenter.loadMasters()
        shadowOf(Looper.getMainLooper()).idle()

        @Suppress("UNCHECKED_CAST")
        val shown = screen.of("showMasters").single()[0] as List<SalonMaster>
        assertEquals(setOf("Olga Master", "Nina Master"), shown.map { it.fullName.trim() }.toSet())
        val nina = shown.single { it.fullName.startsWith("Nina") }

        presenter.selectMaster(nina)
        assertEquals(1, screen.of("showBookingDone").size)
        assertEquals(nina.id, component.eventPrefsManagerProvider.get().getTempNewEvent()!!.master!!.id)
    }
}
