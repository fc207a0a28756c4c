/*
 * Function that casts its argument to a list, stores it in the presenter's workingTimes, and
 * returns the same list.
 */
package app.calendar2

import kotlin.jvm.internal.Lambda

class EventListSetter(
    @JvmField
    val target: CalendarPresenter2<*>
) : Lambda<Any>(1), (Any) -> Any {
    override fun invoke(value: Any): Any {
        val workingTimes = value as List<*>
        target.workingTimes = workingTimes
        return workingTimes
    }
}
