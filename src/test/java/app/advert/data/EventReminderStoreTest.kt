/*
 * Books five appointments, has the master approve them, lets the client's Journal load, then runs
 * the alarm-arming worker and the notification worker directly through doWork. The two share
 * WorkerParameters built by params on the app's WorkManager, and the events map, keyed by event id
 * in booking order, ties each alarm back to the date it was booked for. The alarm check compares
 * the exact set of armed alarms, so an alarm for any other event fails it.
 */
package app.advert.data

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import app.di.AppComponent
import app.payment.PaymentType
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.common.services.LocalNotificationsWorker
import com.selbenia.feelqueen.common.services.RemindEventsAlarmsWorker
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.ui.activities.register.AccountRole
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A client books five appointments with a salon's master, who approves them; once the client has opened her
 * Journal (which keeps her events on the phone), RemindEventsAlarmsWorker (the periodic work the start enqueues) arms
 * exact alarms, 2 hours before an event that is a few hours away and 24 hours before one more than a day away;
 * the 2-hour alarm's work shows a reminder naming the booked service and the salon.
 */
@RunWith(RobolectricTestRunner::class)
class EventReminderStoreTest : BackendTest() {
    /**
     * Each date is sent as text in this pattern. Because base is cut to whole minutes, the text
     * keeps the full LocalDateTime and the alarm times below can be matched to the millisecond.
     */
    private val serverFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    /**
     * Builds worker parameters on the app's own WorkManager, its executors, database and worker
     * factory, with a fresh random id each call, so workers can be constructed outside the
     * scheduler.
     */
    private fun params(context: Context, input: Data): WorkerParameters {
        val work = WorkManagerImpl.getInstance(context)
        val tasks = work.workTaskExecutor
        return WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(),
            1, 0, work.configuration.executor, tasks, work.configuration.workerFactory,
            WorkProgressUpdater(work.workDatabase, tasks), WorkForegroundUpdater(work.workDatabase, work.processor, tasks))
    }

    @Test
    fun aClientWhoBookedGetsHerReminders() {
        val context = RuntimeEnvironment.getApplication()
        val component = FQApplication.appComponent
        backend.logIn("+79990003603", "Irina", "Admin")
        val salons = component.salonUseCase().salonRepository
        val salon = salons.createSalon("Rose Salon", "79990003603").blockingGet().id
        // Runs while the salon's admin is logged in, with the master's phone and name, before that
        // master first logs in.
        salons.searchMedia(salon, "+79990003601", "Olga", "Master", false, false).blockingGet()
        val master = backend.logIn("+79990003601", "Olga", "Master", master = true)
        // createEvent takes service ids as strings, so the Manicure skill's id is turned into
        // text.
        val manicure = AppComponent.mastersRepository(component).listMapOverlays().blockingGet()
            .flatMap { it.skills.orEmpty() }.first { it.title == "Manicure" }.id.toString()
        val client = backend.logIn("+79990003602", "Anna", "Client")
        fun book(date: String) = AppComponent.eventsRepository(component).createEvent(master, salon, client, setOf(manicure), date,
            null, LatLng(0.0, 0.0), false, null, null, null, null, date, PaymentType.CASH, null, null, null, null).blockingGet().id
        // One minute ahead keeps even the first event in the future. For example, now at 12:00:40
        // gives a base of 12:01, and the 140-minute event falls at 14:21.
        val base = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).plusMinutes(1)
        val dates = listOf(base.plusHours(1), base.plusMinutes(140), base.plusHours(10), base.plusHours(30), base.plusHours(40))
            .associateBy { book(serverFormat.format(it)) }
        // Approval needs the master's session; logIn with only a phone switches to an existing
        // user.
        backend.logIn("+79990003601")
        dates.keys.forEach {
            FQApplication.appComponent.eventUseCase().updateEventStatus(it, EventStatus.APPROVED, AccountRole.MASTER).blockingGet()
        }
        backend.logIn("+79990003602")
        backend.openMainScreen().findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_dashboard
        // The Journal loads on other threads, so each round gives the main looper 600 ms of clock
        // time and also waits 600 ms of real time, 2.4 s of each in total.
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            Thread.sleep(600)
        }
        assertEquals(ListenableWorker.Result.success(), RemindEventsAlarmsWorker(context, params(context, Data.EMPTY)).doWork())

        // Each alarm is keyed by the event_id its pending intent carries, or -1 when it has none.
        // Two alarms for one event would leave only the later in the map.
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .associate { shadowOf(it.operation).savedIntent.getIntExtra("event_id", -1) to it.triggerAtTime }
        // Uses the same system zone as LocalDateTime.now, so local times turn into the epoch
        // milliseconds the alarms use.
        val millis = { date: LocalDateTime -> date.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() }
        // Booking order holds in keys, so index 1 is the 140-minute event and index 3 the 30-hour
        // one. From a 12:01 base, their alarms fall at 12:21 today and 18:01 today.
        val (soon, tomorrow) = dates.keys.toList().let { it[1] to it[3] }
        assertEquals(mapOf(soon to millis(dates[soon]!!.minusHours(2)), tomorrow to millis(dates[tomorrow]!!.minusDays(1))), alarms)

        // Gives the worker the event_id the 2-hour alarm carries, as the fired alarm would.
        val worker = LocalNotificationsWorker(context, params(context, Data.Builder().putInt("event_id", soon).build()))
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        val shown = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // Exactly one notification may be shown.
        assertEquals(true, shown.single().extras.getCharSequence(Notification.EXTRA_TEXT)!!.startsWith("Manicure in 2 h at Rose Salon"))
    }
}
