/*
 * Orders events by parsed date, latest first; because the arguments are swapped, events whose date
 * parses to null sort last.
 */
package app.calendar2

import app.booking.ui.DateTimeUtils
import app.domain.event.Event2

internal class EventStartComparator : Comparator<Event2>
{
    override fun compare(lhs: Event2, rhs: Event2): Int
    {
        // latest events first
        return compareValues(
            DateTimeUtils.parseDateTime(rhs.date),
            DateTimeUtils.parseDateTime(lhs.date)
        )
    }
}
