/*
 * Keeps an event's stored copy and its reminder in step. Each event passing through is saved, and
 * its old alarm is cleared. An approved event with a parseable date then gets a new reminder 2
 * hours or 1 day before it starts. The event is returned unchanged, so this fits a map step.
 */
package app.booking

import app.domain.event.Event2 as Event
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import app.booking.ui.DateTimeUtils
import logging.Logger
import java.time.temporal.ChronoUnit

/**
 * Stores the event and resets its alarms; an approved event gets a reminder 2 hours or 1 day before it starts.
 */
internal class EventAlarmLambda(
    private val useCase: WorkingTimeUseCase
) : Function1<Event, Event> {
    override fun invoke(event: Event): Event {
        useCase.eventScheduler.saveEvents(listOf(event))
        val eventId = event.id

        val alarmScheduler = useCase.alarmScheduler
        // The alarm is cleared before the status check, so an event that is no longer approved
        // keeps no old alarm.
        alarmScheduler.clearAlarm(eventId)

        if (event.status == EventStatus.APPROVED) {
            Logger.debug("update alarm for event: ${event.id}")
            val eventTime = DateTimeUtils.parseDateTime(event.date)
            if (eventTime != null) {
                // Whole hours, truncated: 3 h 59 min ahead gives 3.
                val diff = ChronoUnit.HOURS.between(DateTimeUtils.now(), eventTime)
                val alarmSetter = useCase.alarmSetter
                // Only 1..3 or 24 and above set an alarm. For example, 30 hours ahead sets one a
                // day before the start, while 4..23 hours ahead, or under an hour, sets none.
                when {
                    diff in 1..3 -> {
                        alarmScheduler.saveAlarm(event.id)
                        alarmSetter.setAlarm(
                            event.id,
                            2,
                            DateTimeUtils.toEpochMillis(eventTime.minusHours(2)),
                        )
                        Logger.debug("setAlarmManager 2h : ${event.id}")
                    }
                    diff >= 24 -> {
                        alarmScheduler.saveAlarm(event.id)
                        alarmSetter.setAlarm(
                            event.id,
                            24,
                            DateTimeUtils.toEpochMillis(eventTime.minusDays(1)),
                        )
                        Logger.debug("setAlarmManager 24h : ${event.id}")
                    }
                }
            }
        }
        return event
    }
}
