/*
 * Files events into the presenter's per-day map keyed by year-month-day. It first creates empty
 * lists for each day from from to to, so that days without events are still cached. It then
 * returns the input unchanged for the next stream stage.
 */
package app.calendar2

import app.booking.ui.DateTimeUtils
import app.domain.event.Event2
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.ArrayList
import kotlin.math.abs

internal class EventCacheUpdater(
    private val presenter: CalendarPresenter2<*>,
    private val from: LocalDateTime?,
    private val to: LocalDateTime?
) : (List<Event2>) -> List<Event2>
{
    override operator fun invoke(events: List<Event2>): List<Event2>
    {
        val cache = presenter.eventsByDate
        if (from != null && to != null)
        {
            // For example, from Monday 09:00 to Wednesday 10:00 gives days = 2, and i runs 0..2,
            // creating keys for Monday, Tuesday and Wednesday.
            val days = abs(
                ChronoUnit.DAYS.between(from, to)
            )
            for (i in 0..days)
            {
                val localDate = DateTimeUtils.formatDateYmd(from.plusDays(i))
                if (cache[localDate] == null)
                {
                    cache[localDate] = ArrayList()
                }
            }
        }
        for (event in events)
        {
            val localDateTime =
                DateTimeUtils.parseDateTime(event.date)
            val existing = cache[DateTimeUtils.formatDateYmd(localDateTime)]
            // Events outside the prefilled range still get a new single-item list under their own
            // day.
            if (existing != null)
            {
                existing.add(event)
            } else
            {
                cache[DateTimeUtils.formatDateYmd(localDateTime)] = arrayListOf(event)
            }
        }
        return events
    }
}
