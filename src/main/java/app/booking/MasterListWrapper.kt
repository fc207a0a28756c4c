package app.booking

import app.model.CalendarWorkTime
import app.domain.master.Master

internal object MasterListWrapper : (List<Master>) -> CalendarWorkTime {
	override fun invoke(masters: List<Master>): CalendarWorkTime {
		// Masters pass through unchanged; the second argument is always null.
		return CalendarWorkTime(masters, null)
	}
}
