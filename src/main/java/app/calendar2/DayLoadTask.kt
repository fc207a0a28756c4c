/*
 * Builds free-slot events for seven days starting at startDate from each working time's enabled
 * dates. It appends them to the presenter's paged list and, when there are many salons, also files
 * them in its per-day map.
 */
package app.calendar2

import app.booking.ui.DateTimeUtils
import app.model.TemporaryWorkingTime
import java.util.ArrayList
import java.util.concurrent.Callable

internal class DayLoadTask(
    private val presenter: CalendarPresenter2<*>, private val startDate: String,
    private val endDate: String,
    private val events: List<TemporaryWorkingTime>
) :
    Callable<Unit>
{
    override fun call()
    {
        val start = DateTimeUtils.parseDateYmd(
            startDate
        )
        val end = DateTimeUtils.parseDateYmd(endDate)
        val isMany = presenter.hasManySalons()
        // If either date fails to parse, nothing is added; endDate only gates the work, and the
        // loop always covers seven days from start.
        if (start != null && end != null)
        {
            for (i in 0..6)
            {
                val date = start.plusDays(i.toLong())
                // Each day's window runs from 05:00 to 23:59; for example, i = 2 searches the
                // third day from start.
                val from =
                    date.atTime(5, 0)
                val to = date.atTime(23, 59)
                val result = ArrayList<EventSlots>()
                for (event in events)
                {
                    result.addAll(
                        presenter.buildFreeSlots(
                            from, to, null,
                            event.enabledDates,
                            null, event.userId
                        )
                    )
                }
                val pageEvents = CalendarPresenter2.toEventItems(result)
                // This appends to the existing list, so results pile onto earlier loads unless
                // EventMapper or an error path has replaced the list.
                presenter.pagedEvents.addAll(pageEvents)
                if (isMany)
                {
                    // The key is the window start's year-month-day, which is the same key that
                    // EventMapper and ScheduleCallback use.
                    val key = DateTimeUtils.formatDateYmd(from)
                    val items = presenter.eventPagesByDate.getOrPut(key) {
                        ArrayList()
                    }
                    items.addAll(pageEvents)
                }
            }
        }
    }
}
