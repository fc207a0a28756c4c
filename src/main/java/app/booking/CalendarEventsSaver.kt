package app.booking

import app.domain.event.Event2

/** Stores the calendar's loaded events on the device and hands the same list on. */
class CalendarEventsSaver(private val useCase: CalendarEventsUseCase) : (List<Event2>) -> List<Event2> {
    override fun invoke(events: List<Event2>): List<Event2> {
        useCase.eventScheduler.saveEvents(events)
        return events
    }
}
