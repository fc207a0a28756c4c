/*
 * Holds a count alongside a list of Event2 records, imported as Event.
 */
package app.domain.event

import app.domain.event.Event2 as Event

class EventList(
    val count: Int,
    val events: List<Event>
)
