/*
 * Function object that passes an event id to the presenter, which asks the view to show that
 * event.
 */
package app.norvivan

import com.selbenia.feelqueen.ui.activities.favorite_client_details.NorviVanActivity

class EventIdHandler(
    private val activity: NorviVanActivity,
) : (Int) -> Unit {
    override fun invoke(eventId: Int) {
        activity.presenter.openEvent(eventId)
    }
}
