package app.calendar2

import android.os.Looper
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest
import start.ViewRecorder

/**
 * A master's calendar (CalendarPresenter2) syncs her events from the server (GET users/{id}/events) as
 * the calendar tab does when it shows, and the week view of a chosen day lists the appointments of that
 * week, not those of other weeks, each with its services as stored.
 */
@RunWith(RobolectricTestRunner::class)
class CalendarWeekTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    private fun settle() = repeat(4) {
        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theWeekViewShowsThatWeeksAppointments() {
        val master = backend.logIn("+79991031201", "Olga", "Master", master = true)
        val service = backend.addService(master)
        val client = backend.logIn("+79991031202", "Anna", "Client")
        fun book(date: String) = backend.book(master, client, service, date)
        val thisWeek = book("2027-02-24 10:00:00")
        val nextWeek = book("2027-03-03 10:00:00")
        backend.logIn("+79991031201")
        component.eventUseCase().updateEventStatus(thisWeek, EventStatus.APPROVED, AccountRole.MASTER).blockingGet()
        component.eventUseCase().updateEventStatus(nextWeek, EventStatus.APPROVED, AccountRole.MASTER).blockingGet()

        val screen = ViewRecorder(CalendarView::class.java)
        val presenter = CalendarPresenter2<CalendarView>(component.eventListLoader(), component.resources(),
            component.settingsPrefs(), component.loginPrefs())
        presenter.attachView(screen.view)
        presenter.onViewResumed()
        settle()
        presenter.selectDate(LocalDateTime.of(2027, 2, 22, 9, 0), true, false)
        settle()

        val shown = screen.of("showEvents").last()[0] as List<*>
        val booked = shown.mapNotNull { (it as? CalendarEvent)?.event?.id }
        assertEquals(listOf(thisWeek), booked)
        // the stored appointment reads back with its service as a service, not as a skill
        val event = (shown.first { it is CalendarEvent } as CalendarEvent).event!!
        assertEquals(listOf(service) to emptyList<Int>(), event.services.orEmpty().map { it.id } to event.skills.orEmpty().map { it.id })
    }
}
