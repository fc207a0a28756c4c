/*
 * Maps an event list to CalendarDates, passing the one stored integer both into the result and
 * into EventSlots.buildSlots.
 */
package app.booking

import app.booking.ui.EventSlots
import app.domain.event.Event2
import app.model.CalendarDates

class EventListMapper(
    private val index: Int
) : (List<Event2>) -> CalendarDates {
    override operator fun invoke(events: List<Event2>): CalendarDates {
        return CalendarDates(index, EventSlots.buildSlots(index, events))
    }
}
