/*
 * Builds free slots for seven days from startDate using one record's working time, its enabled
 * interval and its disabled intervals. It then appends them to the presenter's paged events and
 * returns whether that list changed.
 */
package app.calendar2

import app.booking.ui.DateTimeUtils
import app.model.CalendarWorkTimeDetails
import java.util.ArrayList

internal class WeekFetchMapper(
    private val presenter: CalendarPresenter2<*>,
    private val startDate: String, private val endDate: String
) : (CalendarWorkTimeDetails) -> Boolean
{
    override operator fun invoke(workTimeDetails: CalendarWorkTimeDetails): Boolean
    {
        val result = ArrayList<EventSlots>()
        val start = DateTimeUtils.parseDateYmd(
            startDate
        )
        val end = DateTimeUtils.parseDateYmd(endDate)
        if (start != null && end != null)
        {
            for (i in 0..6)
            {
                val date = start.plusDays(i.toLong())
                val from =
                    date.atTime(5, 0)
                // Each day is searched from 05:00 to 23:59; if either date fails to parse, result
                // stays empty.
                val to = date.atTime(23, 59)
                result.addAll(
                    presenter.buildFreeSlots(
                        from, to,
                        workTimeDetails.workingTime,
                        workTimeDetails.enabledWorkInterval,
                        workTimeDetails.disabledWorkIntervals, null
                    )
                )
            }
        }
        // addAll returns false when result is empty, for example when a date is unparseable, and
        // true otherwise.
        return presenter.pagedEvents.addAll(CalendarPresenter2.toEventItems(result))
    }
}
