package app.events.list

import android.os.Looper
import app.di.AppComponent
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * C5: a master's events, synced from the server into the store as the events list does (getEventsByStatuses,
 * saveEvents), are listed by EventListPresenter only in the status of the selected tab.
 */
@RunWith(RobolectricTestRunner::class)
class EventsListByStatusTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun theListShowsOnlyTheSelectedStatus() {
        val master = backend.logIn("+79990003501")
        val service = backend.addService(master)
        val client = backend.logIn("+79990003502")
        val events = AppComponent.eventsRepository(component)
        fun book(date: String) = backend.book(master, client, service, date)
        val pending = book("2027-01-22 10:00:00")
        val approved = book("2027-01-23 10:00:00")

        backend.logIn("+79990003501")
        val useCase = component.eventUseCase()
        useCase.updateEventStatus(approved, EventStatus.APPROVED, AccountRole.MASTER).blockingGet()
        val all = EventStatus.values().map { it.idStr }
        events.saveEvents(useCase.getEventsByStatuses(events.getLatestUpdateDate(all), all).blockingGet())
        assertEquals(2, events.countStatuses(EventStatus.values().toList()))

        val presenter = EventListPresenter<TutorialActivityView>(component.dataManagerProvider.get(), useCase,
            component.paymentUseCase(), component.userPrefsProvider.get())
        presenter.onTabSelected(presenter.tabs.indexOf(EventStatus2.APPROVED), null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(approved), presenter.events.map { it.id })

        presenter.onTabSelected(presenter.tabs.indexOf(EventStatus2.PENDING), null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(pending), presenter.events.map { it.id })
    }
}
