package app.advert.data

import android.app.AlarmManager
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import app.domain.event.Event2
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.common.services.RemindEventsAlarmsWorker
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

/**
 * Event reminders: the events the app keeps in its local database are armed by
 * RemindEventsAlarmsWorker (the periodic work the start enqueues) as exact alarms, 2 hours before
 * an event that is a few hours away and 24 hours before one more than a day away.
 */
@RunWith(RobolectricTestRunner::class)
class EventReminderStoreTest {
    private val serverFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    @Test
    fun theReminderWorkerArmsAlarmsForTheStoredEvents() {
        val context = RuntimeEnvironment.getApplication()
        val base = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).plusMinutes(1)
        val dates = mapOf(1 to base.plusHours(1), 2 to base.plusHours(3), 3 to base.plusHours(10),
            4 to base.plusHours(30), 5 to base.plusHours(40))
        FQApplication.appComponent.dbManagerProvider.get()
            .saveEvents(dates.map { (id, date) -> Event2(id = id, date = serverFormat.format(date)) })

        val work = WorkManagerImpl.getInstance(context)
        val tasks = work.workTaskExecutor
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(),
            1, 0, work.configuration.executor, tasks, work.configuration.workerFactory,
            WorkProgressUpdater(work.workDatabase, tasks), WorkForegroundUpdater(work.workDatabase, work.processor, tasks))
        assertEquals(ListenableWorker.Result.success(), RemindEventsAlarmsWorker(context, params).doWork())

        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .associate { shadowOf(it.operation).savedIntent.getIntExtra("event_id", -1) to it.triggerAtTime }
        val millis = { date: LocalDateTime -> date.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() }
        assertEquals(mapOf(2 to millis(dates[2]!!.minusHours(2)), 4 to millis(dates[4]!!.minusDays(1))), alarms)
    }
}
