/*
 * Builds one CalendarWorkTimeDetails from a temporary working-time override, the regular
 * WorkingTime and the approved calendar dates. Because it is a three-argument function, it can
 * serve as a zip combiner. The result starts with empty enable and disable lists, then
 * fillAvailableTimes expands each non-null set of temporary dates into the matching list.
 */
package app.booking

import app.model.CalendarDates
import app.model.CalendarWorkTimeDetails
import app.model.TemporaryWorkingTime
import app.model.WorkingTime

object WorkingTimeMapper : (TemporaryWorkingTime, WorkingTime, CalendarDates) -> CalendarWorkTimeDetails {

    override fun invoke(
        temporaryWorkingTime: TemporaryWorkingTime,
        workingTime: WorkingTime,
        approvedEventDetails: CalendarDates
    ): CalendarWorkTimeDetails {
        val details = CalendarWorkTimeDetails(
            workingTime = workingTime,
            nextEventsDates = approvedEventDetails.dates,
            workingInterval = approvedEventDetails.count,
            additionalEnableTime = ArrayList(),
            additionalDisabledTime = ArrayList()
        )

        // When enabledDates or disabledDates is null, the matching additional list stays empty.
        temporaryWorkingTime.enabledDates?.let {
            details.fillAvailableTimes(details.additionalEnableTime, it)
        }

        temporaryWorkingTime.disabledDates?.let {
            details.fillAvailableTimes(details.additionalDisabledTime, it)
        }

        return details
    }
}
