package app.norvivan

import android.os.Looper
import app.chat2.ChatCompanion
import app.di.AppComponent
import app.domain.event.Event2
import app.event2.EventOpenType
import app.favourite.FavouriteIncome
import app.search2.ResultKind
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * F2: a master opens a client's card (NorviVanPresenterImpl, as NorviVanActivity starts it with "client_id"): the
 * header shows the client's name and events count, the history lists the event the client booked; the chat
 * button opens a chat with the client and "new event"
 * opens the event form for that client; "remove" asks about that client (and only then), and confirming takes the
 * client out of the master's clients on the server.
 */
@RunWith(RobolectricTestRunner::class)
class ClientCardTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun aMasterSeesAClientsHistoryAndRemovesTheClient() {
        val master = backend.logIn("+79991040201", "Olga", "Master", master = true)
        val service = backend.addService(master)
        val client = backend.logIn("+79991040202", "Anna", "Client")
        val events = AppComponent.eventsRepository(component)
        val date = "2027-02-10 10:00:00"
        val booked = backend.book(master, client, service, date)

        backend.logIn("+79991040201")
        val all = EventStatus.values().map { it.idStr }
        val useCase = component.eventUseCase()
        events.saveEvents(useCase.getEventsByStatuses(events.getLatestUpdateDate(all), all).blockingGet())

        val screen = ViewRecorder(NorviVanView::class.java)
        val presenter = NorviVanPresenterImpl<NorviVanView>(component.registerUseCase(), component.resources(),
            component.loginPrefs())
        presenter.attachView(screen.view)
        presenter.setFilter(client, -1, ResultKind.USER)
        presenter.loadUserInfo()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Anna Client"), screen.last("setEventName").map { (it as String).trim() })
        assertEquals(listOf("1"), screen.last("showEventNumber"))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(booked), (screen.last("showEvents")[0] as List<Event2>).map { it.id })

        presenter.copyEventInfo()
        assertEquals(client, (screen.last("showDetails")[0] as ChatCompanion).id)
        presenter.copyEvent()
        val newEvent = screen.last("openNewEvent")
        assertEquals(client, (newEvent[0] as FavouriteIncome).id)
        assertEquals(EventOpenType.NEW_EVENT_BY_MASTER, newEvent[1])

        assertEquals(false, screen.called("showRemoveClientDialog"))
        presenter.showDeleteDialog()
        assertEquals(listOf("Anna Client"), screen.last("showRemoveClientDialog").map { (it as String).trim() })
        presenter.deleteFavourite()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("$screen", screen.called("onDeleted"))
        assertEquals(emptyList<Int>(), component.registerUseCase().getFavouriteUsers().blockingGet().map { it.id })
    }
}
