package app.payments

import android.os.Looper
import app.di.AppComponent
import app.domain.salon.SalonBills
import app.payment.PaymentType
import com.google.android.gms.maps.model.LatLng
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * H4: a salon whose master completed an event sees the service charge as its balance on the payments
 * summary (PaymentsPresenterImpl); the bill-payment dialog's Done asks for a bill, which then shows in the
 * bills list, and tapping it downloads the bill's PDF and opens it.
 */
@RunWith(RobolectricTestRunner::class)
class SalonPaymentsTest : BackendTest() {

    @Before
    fun runNewThreadWorkInPlace() = RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }

    private val component get() = FQApplication.appComponent

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theSalonSeesItsChargeGetsABillAndOpensItsPdf() {
        backend.logIn("+79991050101", "Irina", "Admin")
        val salons = component.salonUseCase().salonRepository
        val salonId = salons.createSalon("Lily Salon", "79991050101").blockingGet().id
        backend.logIn("+79991050101")
        val master = salons.searchMedia(salonId, "+79991050102", "Eva", "Master", true, true).blockingGet().id
        val client = backend.logIn("+79991050103")
        backend.logIn("+79991050101")
        val date = "2027-02-01 10:00:00"
        val event = AppComponent.eventsRepository(component).createEvent(master, salonId, client, null, date, null,
            LatLng(0.0, 0.0), false, null, null, null, null, date, PaymentType.CASH, null, 100.0, null, null).blockingGet().id
        component.eventUseCase().updateEventStatus(event, EventStatus.COMPLETED, AccountRole.SALON_ADMIN).blockingGet()

        val app = RuntimeEnvironment.getApplication() as FQApplication
        val screen = PaymentsFragment()
        app.fragmentComponent.inject(screen)
        val view = ViewRecorder(PaymentsView::class.java)
        screen.presenter.attachView(view.view)
        screen.presenter.loadPayments()
        idle()
        assertEquals(5.0, view.last("showBalance")[0])
        assertEquals(emptyList<SalonBills>(), view.last("showAccounts")[0])

        screen.onDone() // the bill-payment dialog's Done
        idle()
        @Suppress("UNCHECKED_CAST")
        val bills = view.last("showAccounts")[0] as List<SalonBills>
        assertEquals(listOf(5.0), bills.map { it.amount })

        screen.presenter.shareBill(app.externalCacheDir!!, bills[0])
        idle()
        val uri = view.last("openPdf")[0] as android.net.Uri
        val pdf = app.externalCacheDir!!.resolve(uri.lastPathSegment!!)
        assertTrue(pdf.readText(Charsets.ISO_8859_1).let { it.startsWith("%PDF") && it.contains("Lily Salon") })
    }
}
