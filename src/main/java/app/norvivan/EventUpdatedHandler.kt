/*
 * Function object that hands an event to the presenter's approveEvent, which sets its status to
 * approved through the repository.
 */
package app.norvivan

import app.domain.event.Event2
import com.selbenia.feelqueen.ui.activities.favorite_client_details.NorviVanActivity

class EventUpdatedHandler(
    private val activity: NorviVanActivity,
) : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        activity.presenter.approveEvent(event)
    }
}
