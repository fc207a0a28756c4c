/*
 * Copies masterId onto the attached master, when there is one, then saves the event as a one-item
 * list and returns it.
 */
package app.booking

import app.domain.event.Event2

class EventSaver(private val eventsUseCase: EventsUseCase) : Function1<Event2, Event2> {
    override fun invoke(event: Event2): Event2 {
        if (event.master != null) {
            event.master!!.id = event.masterId
        }
        eventsUseCase.eventsRepository.saveEvents(listOf(event))
        return event
    }
}
