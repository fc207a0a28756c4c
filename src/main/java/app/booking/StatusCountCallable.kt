package app.booking

import com.selbenia.feelqueen.domain.entity.event.EventStatus
import java.util.concurrent.Callable

/**
 * Counts the stored events in the given statuses (kind 0, the count the events list shows for its
 * first page).
 */
class StatusCountCallable(
    private val kind: Int,
    private val repository: EventRepository,
    private val statuses: List<EventStatus>
) : Callable<Int> {
    override fun call(): Int = repository.eventsApi.countStatuses(statuses)
}
