package app.advert.data

import app.domain.event.Event2
import app.domain.master.User
import app.notify.LocalNotification
import app.skills.model.Skill
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The reminder workers rest on the local events: events saved from the server are read back by
 * the window of server dates that RemindEventsAlarmsWorker asks for, and by id when
 * RestoreEventsAlarmsWorker re-arms them; notification ids are kept per event.
 */
@RunWith(RobolectricTestRunner::class)
class EventReminderStoreTest {
    private val serverFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val now = LocalDateTime.of(2026, 5, 4, 10, 0)
    private val database: AdvertRepository = AdvertRepositoryImpl(RuntimeEnvironment.getApplication())

    private fun event(id: Int, hoursAhead: Long) = Event2(id = id, date = serverFormat.format(now.plusHours(hoursAhead))).apply {
        master = User(30).apply { firstName = "Ann"; lastName = "Lee" }
        client = User(40).apply { firstName = "Bo" }
        skills = listOf(Skill(id = 5, title = "Manicure", priority = 1))
    }

    @Test
    fun eventsAreReadBackByTheReminderWindowAndById() {
        database.saveEvents(listOf(event(1, 1), event(2, 5), event(3, 40)))

        val inWindow = database.getEventsBetween(serverFormat.format(now.plusHours(2)), serverFormat.format(now.plusHours(36)))
        assertEquals(listOf(2), inWindow.map { it.id })
        assertEquals("Ann", inWindow[0].master?.firstName)
        assertEquals(40, inWindow[0].client?.id)
        assertEquals(listOf("Manicure"), inWindow[0].skills?.map { it.title })

        // Saving an event again replaces it: the moved event leaves the window, none is doubled.
        database.saveEvents(listOf(event(2, 50)))
        assertEquals(emptyList<Int>(), database.getEventsBetween(serverFormat.format(now.plusHours(2)), serverFormat.format(now.plusHours(36))).map { it.id })
        assertEquals(serverFormat.format(now.plusHours(50)), database.getEventById(2)?.date)
        assertEquals(3, database.getEvents().size)

        database.deleteEvent(2)
        assertNull(database.getEventById(2))
    }

    @Test
    fun notificationIdsAreKeptPerEvent() {
        database.addListener(LocalNotification(7, 100, "2026-05-04 08:00:00"))
        database.addListener(LocalNotification(7, 101, "2026-05-05 08:00:00"))
        database.addListener(LocalNotification(8, 102, "2026-05-05 09:00:00"))

        assertEquals(listOf(101, 100), database.getLastLocalEventNotificationIds(7))
        database.removeListener(LocalNotification(7, 100, "2026-05-04 08:00:00"))
        assertEquals(listOf(101, 102), database.allLocalEventNotificationIds)
        database.removeFavorite(7)
        assertEquals(listOf(102), database.allLocalEventNotificationIds)

        database.clearCache()
        assertEquals(emptyList<Int>(), database.allLocalEventNotificationIds)
    }
}
