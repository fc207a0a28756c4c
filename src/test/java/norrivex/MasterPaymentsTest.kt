/*
 * Drives the payments presenter directly, not through an activity. The test makes a completed
 * event through the repositories, injects a bare NorriVexFragment, attaches a ViewRecorder in
 * place of its view and reads back each recorded call. The order matters. The event must be
 * completed before the balance loads. The invited registration must happen before the second
 * payment request. That request needs the master logged in again, because registering leaves the
 * session on the new account.
 */
package norrivex

import android.os.Looper
import app.di.AppComponent
import app.domain.salon.SalonPurchases
import app.payment.PaymentType
import com.google.android.gms.maps.model.LatLng
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * A master who completed an event sees the service charge as the balance due on the payments screen
 * (NorriVexFragment's presenter); paying it without the bonus to cover it shows the refusal and leaves it
 * due; once an invited user's bonus covers it, paying clears the balance and lists the purchase.
 */
@RunWith(RobolectricTestRunner::class)
class MasterPaymentsTest : BackendTest() {

    /**
     * A getter, so each use reads the application's current component rather than one captured
     * when the test instance was built.
     */
    private val component get() = FQApplication.appComponent

    /**
     * Runs only the tasks already due on the main looper, without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Registers [phone] as the registration screen does, with [inviteCode] entered. */
    private fun registerInvited(phone: String, inviteCode: String) {
        val auth = AppComponent.authRepository(component)
        val users = AppComponent.userRepository(component)
        // The SMS code the backend server recorded for this phone completes the login, and
        // updateUser stores that session, so the calls after it act as the invited user.
        val sent = auth.register(phone, "device-uuid").blockingGet()
        auth.updateUser(auth.login(phone, backend.server.lastSmsCode(phone)).blockingGet())
        val account = users.getAccountSummary(sent.userId).blockingGet()
        account.firstName = "Vera"
        account.inviteCode = inviteCode
        users.registerUser(account).blockingGet()
    }

    @Test
    fun theMasterPaysTheChargeOnceTheBonusCoversIt() {
        val client = backend.logIn("+79991050702", "Anna", "Client")
        val master = backend.logIn("+79991050701", "Olga", "Master", master = true)
        val date = "2027-02-04 10:00:00"
        // A cash event priced 100.0, with the same string passed as both of its times.
        val event = AppComponent.eventsRepository(component).createEvent(master, null, client, null, date, null,
            LatLng(0.0, 0.0), false, null, null, null, null, date, PaymentType.CASH, null, 100.0, null, null).blockingGet().id
        // Completing the event as the master is what puts the charge on her balance, checked below
        // as 5.0 for this 100.0 event.
        component.eventUseCase().updateEventStatus(event, EventStatus.COMPLETED, AccountRole.MASTER).blockingGet()

        val screen = NorriVexFragment()
        (RuntimeEnvironment.getApplication() as FQApplication).fragmentComponent.inject(screen)
        val view = ViewRecorder(PaymentsView::class.java)
        screen.presenter.attachView(view.view)
        screen.presenter.loadBalanceAndPayments()
        idle()
        assertEquals(5.0, view.last("showBalance")[0])
        assertEquals(emptyList<SalonPurchases>(), view.last("showPaymentHistory")[0])

        screen.presenter.requestPayment()
        idle()
        // Passes if any recorded showMessage has a first argument mentioning declined, so earlier
        // messages don't fail the check.
        assertTrue(view.of("showMessage").any { it[0].toString().contains("declined") })

        // The master's own referral code, read while she is still logged in; the invited user
        // enters it when registering.
        val code = component.paymentUseCase().payload().blockingGet().referralCode!!
        registerInvited("+79991050703", code)
        // Logs the master back in, since registerInvited left the session on the invited account.
        backend.logIn("+79991050701")
        screen.presenter.requestPayment()
        idle()
        // Once the bonus covers the charge, the balance reads 0.0 and the history holds one
        // purchase of the 5.0 paid.
        assertEquals(0.0, view.last("showBalance")[0])
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(5.0), (view.last("showPaymentHistory")[0] as List<SalonPurchases>).map { it.amount })
    }
}
