package app.repository

import app.di.AppComponent
import app.payment.PaymentType
import com.google.android.gms.maps.model.LatLng
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.BackendTest

/**
 * C1: a client books a master's service (EventRepositoryImpl.createEvent, POST .../events) and the server
 * holds the event as pending with its master and service. C3: the master approves it and the client
 * cancels it through the event use case (EventRepository.updateEventStatus).
 */
@RunWith(RobolectricTestRunner::class)
class BookAppointmentTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    /** The master with one custom service (SkillRepositoryImpl's add-service call); returns (master, service). */
    private fun masterWithService(phone: String): Pair<Int, Int> {
        val master = backend.logIn(phone)
        val service = AppComponent.mastersRepository(component)
            .findMapPlaceByName(master, "Manicure", "Classic manicure", null, 1500.0, 60).blockingGet()
        return master to service.id
    }

    private fun book(events: EventRepositoryImpl, client: Int, master: Int, service: Int, date: String) =
        events.createEvent(master, null, client, null, date, null, LatLng(0.0, 0.0), false, "Short nails", null,
            null, null, date, PaymentType.CASH, null, null, null, setOf(service.toString())).blockingGet()

    @Test
    fun aClientBooksAMastersService() {
        val (master, service) = masterWithService("+79990003301")
        val client = backend.logIn("+79990003302")
        val events = AppComponent.eventsRepository(component)

        val created = book(events, client, master, service, "2027-01-20 10:00:00")

        val held = events.getEvent(client, created.id).blockingGet()
        assertEquals(master, held.master!!.id)
        assertEquals(client, held.client!!.id)
        assertEquals(listOf(service), held.services!!.map { it.id })
        assertEquals(EventStatus.PENDING.id, held.statusId)
        assertEquals("Short nails", held.comment)
    }

    @Test
    fun theMasterApprovesAndTheClientCancels() {
        val (master, service) = masterWithService("+79990003401")
        val client = backend.logIn("+79990003402")
        val events = AppComponent.eventsRepository(component)
        val eventId = book(events, client, master, service, "2027-01-21 12:00:00").id
        val useCase = component.eventUseCase()

        backend.logIn("+79990003401")
        useCase.updateEventStatus(eventId, EventStatus.APPROVED, AccountRole.MASTER).blockingGet()
        assertEquals(EventStatus.APPROVED.id, events.getEvent(master, eventId).blockingGet().statusId)

        backend.logIn("+79990003402")
        useCase.updateEventStatus(eventId, EventStatus.CANCELLED_USER, AccountRole.CLIENT).blockingGet()
        assertEquals(EventStatus.CANCELLED_USER.id, events.getEvent(client, eventId).blockingGet().statusId)
    }
}
