package app.booking

import com.selbenia.feelqueen.domain.entity.event.EventStatus
import app.domain.event.Event2
import app.booking.ui.DateTimeUtils
import java.time.temporal.ChronoUnit
import timber.log.Timber

/**
 * Stores an event and, when the event is approved, schedules its reminder alarm
 * either two hours or one day before the event starts.
 */
class EventAlarmUpdater(
    val repository: WorkingTimeRepository
) : Function1<Event2, Event2> {

    /**
     * Stores the event and updates its alarm.
     *
     * @param event The event to handle
     * @return The same event, unchanged
     */
    override fun invoke(event: Event2): Event2 {
        // The event is saved and marked updated whatever its status; only the alarm depends on
        // approval.
        repository.eventStore.saveEvents(listOf(event))

        val eventId = event.id
        val eventStatusPrefs = repository.eventStatusApi

        eventStatusPrefs.updateEvent(eventId)

        if(event.status == EventStatus.APPROVED){
            Timber.d("update alarm for event: ${event.id}")
            val eventDate = DateTimeUtils.parseDateTime(event.date)
            if(eventDate != null){
                val now = DateTimeUtils.now2()
                // Whole hours, truncated: an event 3h59m away gives 3, and past events give
                // negative values.
                val hours = ChronoUnit.HOURS.between(now, eventDate)

                val alarmManager = repository.keyManager2

                // Only 1 to 3 hours or 24 hours and more reschedule. Events under 1 hour or 4 to
                // 23 hours away keep whatever alarm was already set.
                if(1 <= hours && hours < 4){
                    //notify 2 hours before the event
                    eventStatusPrefs.clearAlarm(event.id)
                    alarmManager.setAlarm(event.id, 2, DateTimeUtils.toEpochMillis(eventDate.minusHours(2)))
                    Timber.d("setAlarmManager 2h : ${event.id}")
                }
                else if(hours >= 24){
                    //notify 1 day before the event
                    eventStatusPrefs.clearAlarm(event.id)
                    alarmManager.setAlarm(event.id, 24, DateTimeUtils.toEpochMillis(eventDate.minusDays(1)))
                    Timber.d("setAlarmManager 24h : ${event.id}")
                }
            }
        }
        // The same instance is returned so the chain can keep using it.
        return event
    }
}
