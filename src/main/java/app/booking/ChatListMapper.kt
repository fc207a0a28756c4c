package app.booking

import app.model.CalendarWorkTime

/**
 * Wraps any list as a CalendarWorkTime with the second argument null.
 */
internal object ChatListMapper : (kotlin.collections.List<*>) -> CalendarWorkTime {
    override fun invoke(list: kotlin.collections.List<*>): CalendarWorkTime {
        return CalendarWorkTime(list, null)
    }
}
