/*
 * Comparator that casts both items to Event2 and compares the first value of their
 * CalendarPresenter2.getEventInterval results. compareValues orders null before non-null.
 */
package app.calendar2

import app.domain.event.Event2
import java.util.Comparator

class StartTimeComparator<T>(val viewModel: CalendarPresenter2<*>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            CalendarPresenter2.getEventInterval(o1 as Event2)?.first,
            CalendarPresenter2.getEventInterval(o2 as Event2)?.first
        )
    }
}
