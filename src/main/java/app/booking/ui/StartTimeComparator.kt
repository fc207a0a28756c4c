/*
 * Orders pairs by their LocalDateTime first element only. compareValues puts null before any date.
 */
package app.booking.ui

import java.time.LocalDateTime
import java.util.Comparator

class StartTimeComparator<T> : Comparator<Pair<LocalDateTime?, *>> {
    override fun compare(p1: Pair<LocalDateTime?, *>, p2: Pair<LocalDateTime?, *>): Int =
        compareValues(
            p1.first,
            p2.first,
        )
}
