package app.rx

import app.booking.EventRepository
import app.domain.event.Event2
import java.util.concurrent.Callable

/**
 * Reads the event [id] from the device's store when called (the local read before the event
 * request); kind only tells the call sites apart. A missing event throws, so the caller's
 * fallback runs.
 */
class EventCallable(private val id: Int, val kind: Int, private val repository: EventRepository) : Callable<Event2> {
    override fun call(): Event2 = repository.eventsApi.loadEvent(id)
}
