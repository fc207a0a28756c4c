package app.booking

import app.domain.event.Event2 as Event

/**
 * Saves the loaded events in the event repository and passes them on.
 */
internal class StoreEventsLambda(
    private val loader: EventListLoader
) : Function1<List<Event>, List<Event>> {
    override fun invoke(events: List<Event>): List<Event> {
        // Saved as a side effect; the same list is passed on unchanged.
        loader.eventRepository.saveEvents(events)
        return events
    }
}
