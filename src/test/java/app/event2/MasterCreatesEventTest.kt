package app.event2

import android.os.Looper
import app.calendar2.CalendarPresenter2
import app.di.AppComponent
import app.domain.master.User
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * C2: a master starts a new event from the calendar (CalendarPresenter2.prepareNewEvent), picks a client,
 * a time and one of her services on the event screen (EventEditPresenter) and books it (POST .../events);
 * the server holds an approved event of hers for that client.
 */
@RunWith(RobolectricTestRunner::class)
class MasterCreatesEventTest : BackendTest() {

    private val component get() = FQApplication.appComponent

    @Test
    fun aMasterBooksHerClient() {
        val client = backend.logIn("+79991031102", "Anna", "Client")
        val master = backend.logIn("+79991031101", "Olga", "Master", master = true)
        val skills = AppComponent.mastersRepository(component)
        val skill = skills.listMapOverlays().blockingGet().flatMap { it.skills.orEmpty() }.first()
        skill.setPrice(2000.0)
        skill.setDuration(60)
        skill.state = SkillState.NEW_ATTACHED
        skills.listMapRegions(listOf(skill)).blockingGet()

        CalendarPresenter2<app.calendar2.CalendarView>(component.eventListLoader(), component.resources(), component.settingsPrefs(),
            component.loginPrefs()).prepareNewEvent(null)
        val screen = EventEditPresenter<ServiceProviderView>(component.eventUseCase(), component.resources(), component.loginPrefs())
        screen.restoreMode(EventOpenType.NEW_EVENT_BY_MASTER.name, true)
        screen.restoreFromArgs(null, User(client), false, true)
        screen.onDateSelected(LocalDateTime.of(2027, 2, 20, 11, 0))
        screen.addSkill(skill)
        screen.onBook("First visit", "")
        shadowOf(Looper.getMainLooper()).idle()

        val held = AppComponent.eventsRepository(component).getEvent(master, screen.event.id).blockingGet()
        assertEquals(master, held.master!!.id)
        assertEquals(client, held.client!!.id)
        assertEquals(listOf(skill.id), held.skills!!.map { it.id })
        assertEquals("2027-02-20 11:00:00", held.date)
        assertEquals("First visit", held.comment)
        assertEquals(EventStatus.APPROVED.id, held.statusId)
    }
}
