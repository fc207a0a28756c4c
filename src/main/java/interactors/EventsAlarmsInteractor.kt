package interactors

import app.advert.data.AdvertRepository
import app.booking.ui.DateTimeUtils
import app.places.AlarmScheduler
import app.repository.NotificationIdRepository
import java.time.LocalDateTime
import javax.inject.Inject

/**
 * What the reminder workers work on: the local events, the ids of events with an armed reminder,
 * and the alarm that fires a reminder.
 */
class EventsAlarmsInteractor @Inject constructor(
    val eventsDao: AdvertRepository,
    val alarmsPrefs: NotificationIdRepository,
    private val alarmScheduler: AlarmScheduler
) {

    /**
     * Arms the reminder for [eventId] at [time]; [hoursBefore] (2 or 24) tells the two reminders
     * of one event apart, so re-arming one replaces only that one.
     */
    fun setAlarm(eventId: Int, hoursBefore: Int, time: LocalDateTime) {
        alarmScheduler.scheduleAlarm(eventId, hoursBefore, DateTimeUtils.toEpochMillis(time))
    }
}
