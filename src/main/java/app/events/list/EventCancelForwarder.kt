/*
 * Adapts an event id callback into a call that opens that event through the activity's presenter.
 */
package app.events.list

import com.selbenia.feelqueen.ui.activities.event_list.EventsActivity
import kotlin.jvm.internal.Lambda

class EventCancelForwarder(val activity: EventsActivity) : Lambda<Unit>(1), Function1<Int, Unit> {
    override fun invoke(eventId: Int) {
        activity.presenter.openEventById(eventId)
    }
}
