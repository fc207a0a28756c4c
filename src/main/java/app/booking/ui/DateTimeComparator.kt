/*
 * Orders pairs by their LocalDateTime alone, earliest first, ignoring the second value.
 */
package app.booking.ui

import java.time.LocalDateTime
import java.util.Comparator

class DateTimeComparator<T> : Comparator<Pair<LocalDateTime, T>> {
    override fun compare(obj1: Pair<LocalDateTime, T>, obj2: Pair<LocalDateTime, T>): Int = compareValues(obj1.first, obj2.first)
}
