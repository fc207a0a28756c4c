/*
 * Lists the event status filters, each tied to a string resource id for its display label.
 */
package app.events.list

import app.result.ResIdProvider
import com.selbenia.feelqueen.R

enum class EventStatus2(override val resId: Int) : ResIdProvider {
    ALL(R.string.all_events),
    PENDING(R.string.pending_events),
    APPROVED(R.string.approved_events),
    COMPLETED(R.string.completed_events),
    CANCELLED(R.string.cancelled_events)
}
