/*
 * Saves an event and calls countFavorites for it. For an approved event whose date parses, it then
 * clears favorites and schedules at most one reminder alarm, chosen by how many whole hours remain
 * before the event. An event with an unparsable date is returned right after saving.
 */
package app.booking

import app.domain.event.Event2
import app.booking.ui.DateTimeUtils
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import logging.Logger
import java.time.temporal.ChronoUnit

class EventAlarmScheduler(private val dataSyncUseCase: DataSyncUseCase) : Function1<Event2, Event2> {
    override fun invoke(event: Event2): Event2 {
        dataSyncUseCase.eventsRepository.saveEvents(listOf(event))

        val id = event.id

        val masterRepository = dataSyncUseCase.masterRepository
        masterRepository.countFavorites(id)

        if (event.status == EventStatus.APPROVED) {
            Logger.log("update alarm for event: ${event.id}")
            val dateTime = DateTimeUtils.parseDateTime(event.date) ?: return event

            val now2 = DateTimeUtils.now2()

            // HOURS.between counts whole hours only, so an event 3 h 50 min away gives 3 and one
            // 50 min away gives 0. A past event gives a negative number.
            val difference = ChronoUnit.HOURS.between(now2, dateTime)

            val tracker = dataSyncUseCase.tracker
            // An event 1 to 3 hours ahead gets an alarm two hours before its start, tagged 2.
            // Differences of 0, of 4 to 23 or below zero schedule nothing.
            if (difference in 1..3) {
                masterRepository.clearFavorites(event.id)
                tracker.scheduleAlarm(
                    event.id,
                    2,
                    DateTimeUtils.toEpochMillis(dateTime.minusHours(2))
                )
                Logger.log("setAlarmManager 2h : ${event.id}")
            } else if (difference >= 24) {
                masterRepository.clearFavorites(event.id)
                tracker.scheduleAlarm(
                    event.id,
                    24,
                    DateTimeUtils.toEpochMillis(dateTime.minusDays(1))
                )
                Logger.log("setAlarmManager 24h : ${event.id}")
            }
        }
        return event
    }
}
