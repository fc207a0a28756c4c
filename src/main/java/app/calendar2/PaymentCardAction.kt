/*
 * Mapping step that stores each CalendarWorkTimeDetails in the presenter's temporaryWorkingTime
 * and returns the same object unchanged.
 */
package app.calendar2

import app.model.CalendarWorkTimeDetails

class PaymentCardAction(private val presenterRef: CalendarPresenter2<*>) : (CalendarWorkTimeDetails) -> CalendarWorkTimeDetails {

    override fun invoke(input: CalendarWorkTimeDetails): CalendarWorkTimeDetails {
        presenterRef.temporaryWorkingTime = input
        return input
    }
}
