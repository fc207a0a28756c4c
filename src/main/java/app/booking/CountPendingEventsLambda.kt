package app.booking

import app.domain.event.Event2 as Event

/**
 * Sums the sizes of the cancelled, completed, approved and pending event lists.
 */
internal object CountPendingEventsLambda : Function4<List<Event>, List<Event>, List<Event>, List<Event>, Int> {
    override fun invoke(cancelled: List<Event>, completed: List<Event>, approved: List<Event>, pending: List<Event>): Int {
        // All four lists are summed; an event in two lists counts twice.
        return cancelled.size + completed.size + approved.size + pending.size
    }
}
