/*
 * Turns an Event2 callback into a removal request, handing only the event's id to the presenter.
 */
package app.events.list

import app.domain.event.Event2
import com.selbenia.feelqueen.ui.activities.event_list.EventsActivity
import kotlin.jvm.internal.Lambda

class EventIdForwarder(val activity: EventsActivity) : Lambda<Unit>(1), Function1<Event2, Unit> {
    override fun invoke(event: Event2) {
        activity.presenter.removeEventById(event.id)
    }
}
