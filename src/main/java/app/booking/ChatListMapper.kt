/*
 * Wraps a list, cast unchecked to SalonWorkingTime elements, in a CalendarWorkTime whose second
 * argument is null.
 */
package app.booking

import app.model.CalendarWorkTime
import app.model.SalonWorkingTime

internal object ChatListMapper : (kotlin.collections.List<*>) -> CalendarWorkTime {
    override fun invoke(list: kotlin.collections.List<*>): CalendarWorkTime {
        return CalendarWorkTime(list as List<SalonWorkingTime>, null)
    }
}
