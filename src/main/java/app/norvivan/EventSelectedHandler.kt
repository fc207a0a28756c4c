/*
 * Function object that passes the selected event's id to the presenter, which asks the view to
 * select that item.
 */
package app.norvivan

import app.domain.event.Event2
import com.selbenia.feelqueen.ui.activities.favorite_client_details.NorviVanActivity

class EventSelectedHandler(
    private val activity: NorviVanActivity,
) : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        activity.presenter.selectEvent(event.id)
    }
}
