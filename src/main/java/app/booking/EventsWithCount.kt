/*
 * Combines an event list and a count into one EventList, passing the count as the first argument.
 */
package app.booking

import app.domain.event.Event2
import app.domain.event.EventList

object EventsWithCount : Function2<List<Event2>, Int, EventList> {
    override fun invoke(events: List<Event2>, count: Int): EventList {
        return EventList(count, events)
    }
}
