/*
 * Unwraps an Optional's value as a User and has the presenter select that status; a null or
 * differently typed value makes the cast throw.
 */
package app.events.list

import app.domain.master.User
import app.result.Optional
import com.selbenia.feelqueen.ui.activities.event_list.EventsActivity
import kotlin.jvm.internal.Lambda

class StatusSelectionForwarder(val activity: EventsActivity) : Lambda<Unit>(1), Function1<Optional<*>, Unit> {
    override fun invoke(optional: Optional<*>) {
        activity.presenter.selectStatus(optional.value as User)
    }
}
