/*
 * Runs a deferred activity action chosen by a code: 0 retries, and any other value saves.
 */
package app.event2

import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity

class DetailsRunnable(
    private val activity: EventDetailsActivity,
    private val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> activity.onRetryClicked()
            else -> activity.onSaveClicked()
        }
    }
}
