/*
 * Saves a list of events through the use case's scheduler and passes the same list on unchanged.
 */
package app.booking

import app.domain.event.Event2

class EventsListener(
    val useCase: WorkingTimeUseCase
): Function1 <List<Event2>, List<Event2>> {
    override fun invoke(events: List<Event2>): List<Event2> {
        useCase.eventScheduler.saveEvents(events)
        return events
    }
}
