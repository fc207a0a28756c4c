/*
 * Function object that passes an incoming event to the presenter, which shows a notification typed
 * by salon or by master.
 */
package app.norvivan

import app.domain.event.Event2
import com.selbenia.feelqueen.ui.activities.favorite_client_details.NorviVanActivity

class NewEventHandler(
    private val activity: NorviVanActivity,
) : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        activity.presenter.showNewEventNotification(event)
    }
}
