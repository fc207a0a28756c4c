/*
 * Wraps salon working times into calendar work time and leaves its second value null.
 */
package app.booking

import app.model.CalendarWorkTime
import app.model.SalonWorkingTime

internal object MasterListWrapper : (List<SalonWorkingTime>) -> CalendarWorkTime {
	override fun invoke(masters: List<SalonWorkingTime>): CalendarWorkTime {
		return CalendarWorkTime(masters, null)
	}
}
