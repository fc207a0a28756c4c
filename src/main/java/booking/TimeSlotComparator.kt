/*
 * Orders Pair elements by their first value, cast to LocalDateTime; other element types fail the
 * cast.
 */
package booking

import java.time.LocalDateTime
import java.util.Comparator

class TimeSlotComparator<T> : Comparator<T> {
    override fun compare(range1: T, range2: T): Int {
        return compareValues((range1 as Pair<*, *>).first as LocalDateTime, (range2 as Pair<*, *>).first as LocalDateTime)
    }
}
