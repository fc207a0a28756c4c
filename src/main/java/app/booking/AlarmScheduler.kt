/*
 * Sets an event reminder from a local date-time: scheduleAlarm turns the time into epoch
 * milliseconds and hands it, with the event id and hour offset, to the places alarm scheduler.
 */
package app.booking

import app.repository.EventRepositoryImpl
import app.repository.NotificationIdRepository
import app.places.AlarmScheduler as PlacesAlarmScheduler
import app.booking.ui.DateTimeUtils
import java.time.LocalDateTime
import javax.inject.Inject

/**
 * Sets an alarm for an event at the given time.
 */
@Suppress("MemberVisibilityCanBePrivate")
class AlarmScheduler @Inject constructor(
        val eventRepository: EventRepositoryImpl,
        val reminderRepository: NotificationIdRepository,
        val alarmManager: PlacesAlarmScheduler
) {

    fun scheduleAlarm(eventId: Int, hoursBefore: Int, time: LocalDateTime) {
        // hoursBefore is passed through unchanged and is not subtracted from time here.
        alarmManager.setAlarm(
                eventId, hoursBefore, DateTimeUtils.toEpochMillis(time)
        )
    }
}
