/*
 * Orders TimeSlot elements by startTime with compareValues; any element that is not a TimeSlot
 * fails the cast.
 */
package booking

import app.model.TimeSlot as WorkingTimePeriod
import java.util.Comparator

class ShiftComparator<T> : Comparator<T> {
    override fun compare(range1: T, range2: T): Int {
        return compareValues((range1 as WorkingTimePeriod).startTime, (range2 as WorkingTimePeriod).startTime)
    }
}
