package app.insufficientfunds

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.di.AppComponent
import app.payment.PaymentType
import com.google.android.gms.maps.model.LatLng
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.event_payment.EventPaymentActivity
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payment.accounts.PaymentAccountsFragment
import payment.accounts.PaymentAccountsView
import start.BackendTest
import start.ViewRecorder

/**
 * A completed event booked to be paid by card is left unpaid; the payment retry dialog
 * (RetryInsufficientFundsFragment's InsufficientFundsPresenterImpl) pays it again with its card, the card is
 * declined, the dialog closes and the event stays unpaid; making another card the default in the payment
 * list (PaymentPresenter) charges the event with that card, whose refusal is shown, and it stays unpaid.
 * A second event's payment push, tapped while the first one's payment screen is open, opens the second event.
 */
@RunWith(RobolectricTestRunner::class)
class PayForEventTest : BackendTest() {

    /** Olga, a master, and Anna, a client with one saved card, logged in last: their ids and the card's. */
    private fun masterAndClientWithACard(masterPhone: String, clientPhone: String): Triple<Int, Int, Int> {
        val master = backend.logIn(masterPhone, "Olga", "Master", master = true)
        val client = backend.logIn(clientPhone, "Anna", "Client")
        val payments = FQApplication.appComponent.paymentUseCase()
        payments.makePayment("ANNA", true, "sealed-packet", "1230", "4242", 2).blockingGet()
        return Triple(master, client, payments.getPaymentMethods().blockingGet().single().id)
    }

    /** [client]'s booking with [master] on [date], to be paid with [card], approved and completed by the master; the client is logged in again. */
    private fun completedCardEvent(master: Int, masterPhone: String, client: Int, clientPhone: String, card: Int, date: String): Int {
        val component = FQApplication.appComponent
        val event = AppComponent.eventsRepository(component).createEvent(master, null, client, null, date, null,
            LatLng(0.0, 0.0), false, null, null, null, null, date, PaymentType.CARD, card, 100.0, null, null).blockingGet().id
        backend.logIn(masterPhone)
        component.eventUseCase().updateEventStatus(event, EventStatus.APPROVED, AccountRole.MASTER).blockingGet()
        component.eventUseCase().updateEventStatus(event, EventStatus.COMPLETED, AccountRole.MASTER).blockingGet()
        backend.logIn(clientPhone)
        return event
    }

    @Test
    fun aDeclinedRetryLeavesTheEventUnpaid() {
        val component = FQApplication.appComponent
        val (master, client, card) = masterAndClientWithACard("+79991050601", "+79991050602")
        val payments = component.paymentUseCase()
        val event = completedCardEvent(master, "+79991050601", client, "+79991050602", card, "2027-02-03 10:00:00")
        assertEquals(event, payments.paymentRepository.getProfileSummary().blockingGet().eventId)

        val presenter = InsufficientFundsPresenterImpl<InsufficientFundsView>(payments, component.resourceProviderProvider.get())
        val view = ViewRecorder(InsufficientFundsView::class.java)
        presenter.attachView(view.view)
        presenter.setEventId(event)
        presenter.loadEvent()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, view.of("close").size)
        assertEquals(1, payments.paymentRepository.getProfileSummary().blockingGet().count)

        // another card made the default in the payment list pays the unpaid event, and is declined too
        payments.makePayment("ANNA", false, "sealed-packet-2", "1131", "5555", 2).blockingGet()
        val list = PaymentAccountsFragment()
        (RuntimeEnvironment.getApplication() as FQApplication).fragmentComponent.inject(list)
        val listView = ViewRecorder(PaymentAccountsView::class.java)
        list.presenter.attachView(listView.view)
        list.presenter.confirmDelete(payments.getPaymentMethods().blockingGet().last())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Card declined: insufficient funds"), listView.last("showError"))
        assertEquals(1, payments.paymentRepository.getProfileSummary().blockingGet().count)
    }

    @Test
    fun aSecondPaymentPushOpensItsOwnEvent() {
        val (master, client, card) = masterAndClientWithACard("+79991050611", "+79991050612")
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        fun completedAndPushed(date: String): Pair<Int, Intent> {
            val event = completedCardEvent(master, "+79991050611", client, "+79991050612", card, date)
            notifications.cancelAll()
            return event to shadowOf(backend.deliverLastPush(client).contentIntent).savedIntent
        }
        val (first, opensFirst) = completedAndPushed("2027-02-04 10:00:00")
        val (second, opensSecond) = completedAndPushed("2027-02-05 10:00:00")
        assertEquals(EventPaymentActivity::class.java.name, opensFirst.component!!.className)

        val screen = Robolectric.buildActivity(EventPaymentActivity::class.java, opensFirst).setup()
        assertEquals(first, screen.get().supportFragmentManager.findFragmentByTag("insufficient_founds_with_retry")!!
            .requireArguments().getInt("event_id"))
        screen.newIntent(opensSecond)
        assertTrue(screen.get().isFinishing)
        assertEquals(second.toString(), shadowOf(screen.get()).nextStartedActivity.getStringExtra("event_id"))
    }
}
