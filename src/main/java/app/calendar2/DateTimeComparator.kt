/*
 * Orders pairs by their LocalDateTime first element, earliest first, ignoring the second element.
 */
package app.calendar2

import java.time.LocalDateTime

internal class DateTimeComparator : Comparator<Pair<LocalDateTime, *>>
{
    override fun compare(lhs: Pair<LocalDateTime, *>, rhs: Pair<LocalDateTime, *>): Int
    {
        return compareValues(lhs.first, rhs.first)
    }
}
