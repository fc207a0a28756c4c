package app.calendar2

import app.model.CalendarWorkTimeDetails
import app.model.WorkingTime

/** The working time the server sent, as the calendar's work time details. */
object ProfileErrorCallback : (WorkingTime) -> CalendarWorkTimeDetails {
    override fun invoke(workingTime: WorkingTime): CalendarWorkTimeDetails = CalendarWorkTimeDetails(workingTime)
}
