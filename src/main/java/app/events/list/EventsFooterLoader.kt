/*
 * Endless-scroll listener that, when more items are needed, sets the presenter's footer to FOOTER
 * with only the last flag true.
 */
package app.events.list

import app.ui.dialog.ViewState
import app.ui.skills.EndlessScrollListener
import com.selbenia.feelqueen.ui.activities.event_list.EventsActivity

class EventsFooterLoader(val activity: EventsActivity) : EndlessScrollListener(15) {
    override fun onLoadMore() {
        activity.presenter.setFooterState(ViewState.FOOTER, false, false, true)
    }
}
