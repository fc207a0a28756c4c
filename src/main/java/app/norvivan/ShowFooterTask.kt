/*
 * Scroll listener that requests the next events page with the footer loading state. loadEvents
 * ignores the request once the end is reached.
 */
package app.norvivan

import app.ui.dialog.ViewState
import app.ui.skills.EndlessScrollListener
import com.selbenia.feelqueen.ui.activities.favorite_client_details.NorviVanActivity

class ShowFooterTask(
    private val activity: NorviVanActivity,
) : EndlessScrollListener(15) {
    override fun onLoadMore() {
        activity.presenter.loadEvents(ViewState.FOOTER)
    }
}
