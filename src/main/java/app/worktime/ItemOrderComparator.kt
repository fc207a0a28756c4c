/*
 * Orders time slots by their start time, earliest first.
 */
package app.worktime

import app.model.TimeSlot

class ItemOrderComparator<T> : Comparator<TimeSlot> {
    override fun compare(o1: TimeSlot, o2: TimeSlot): Int {
        return compareValues(o1.startTime, o2.startTime)
    }
}
