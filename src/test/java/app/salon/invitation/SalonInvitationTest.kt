package app.salon.invitation

import android.os.Looper
import app.di.AppComponent
import app.domain.salon.SalonDetails
import com.selbenia.feelqueen.FQApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * A master invited by two salons opens the invitation (SalonInvitationPresenterImpl, as SalonInvitationFragment
 * drives it), sees the first salon and its admin and declines; the next invitation shows the second salon, and
 * accepting it makes the master one of that salon's staff.
 */
@RunWith(RobolectricTestRunner::class)
class SalonInvitationTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** An admin (logged in on [phone]) creates the salon [title] and invites [master] to it. */
    private fun invite(phone: String, first: String, title: String, master: Int): Int {
        backend.logIn(phone, first, "Admin")
        val salonId = component.salonUseCase().salonRepository.createSalon(title, phone.drop(1)).blockingGet().id
        backend.logIn(phone)
        component.salonUseCase().createMasterAppointment(salonId, master).blockingAwait()
        return salonId
    }

    private fun openInvitation(screen: ViewRecorder<SalonInvitationView>): SalonInvitationPresenterImpl<SalonInvitationView> {
        val presenter = SalonInvitationPresenterImpl<SalonInvitationView>(component.profileLoader(), component.resources())
        presenter.attachView(screen.view)
        presenter.loadSalon()
        idle()
        return presenter
    }

    @Test
    fun aMasterDeclinesOneInvitationAndAcceptsAnother() {
        val master = backend.logIn("+79991040801", "Maria", "Nail", master = true)
        invite("+79991040802", "Irina", "Rose Salon", master)
        val lily = invite("+79991040803", "Vera", "Lily Salon", master)
        backend.logIn("+79991040801")

        val first = ViewRecorder(SalonInvitationView::class.java)
        openInvitation(first).declineInvitation()
        idle()
        val shown = first.last("showSalon")
        assertEquals("Rose Salon", (shown[0] as SalonDetails).title)
        assertEquals("Irina Admin", shown[1])
        assertTrue("$first", first.called("onInvitationClosed"))

        val second = ViewRecorder(SalonInvitationView::class.java)
        openInvitation(second).acceptInvitation()
        idle()
        assertEquals("Lily Salon", (second.last("showSalon")[0] as SalonDetails).title)
        assertTrue("$second", second.called("onInvitationAccepted"))
        assertEquals(lily, AppComponent.userRepository(component).getAccountSummary(master).blockingGet().salonId)
    }
}
