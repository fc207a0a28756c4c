/*
 * Runnable that tells the activity's adapter that count items were inserted at start, and does
 * nothing while the adapter is null.
 */
package app.norvivan

import com.selbenia.feelqueen.ui.activities.favorite_client_details.NorviVanActivity

class DeferredCallRunnable(
    private val activity: NorviVanActivity,
    private val start: Int,
    private val count: Int,
) : Runnable {
    override fun run() {
        activity.adapter?.notifyRangeInserted(start, count)
    }
}
