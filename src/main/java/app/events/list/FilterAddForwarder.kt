/*
 * Unwraps an Optional's value as a SalonSummary and has the presenter add it; a null or
 * differently typed value makes the cast throw.
 */
package app.events.list

import app.domain.salon.SalonSummary
import app.result.Optional
import com.selbenia.feelqueen.ui.activities.event_list.EventsActivity
import kotlin.jvm.internal.Lambda

class FilterAddForwarder(val activity: EventsActivity) : Lambda<Unit>(1), Function1<Optional<*>, Unit> {
    override fun invoke(optional: Optional<*>) {
        activity.presenter.addItem(optional.value as SalonSummary)
    }
}
