package app.events.list

import app.base.BaseActivity
import app.ui.adapter.BaseListAdapter
import com.selbenia.feelqueen.ui.activities.event_list.EventsActivity
import com.selbenia.feelqueen.ui.activities.favorite_client_details.NorviVanActivity

class EventsPositionAction(val target: BaseActivity, val position: Int, val kind: Int) : Runnable {
    override fun run() {
        // kind 0 needs an EventsActivity and removes at position; any other kind needs a
        // NorviVanActivity, or the cast throws.
        when (this.kind) {
            0 -> {
                (this.target as EventsActivity).adapter?.let {
                    it.notifyRangeRemoved(position)
                }
            }
            else -> {
                (this.target as NorviVanActivity).adapter?.let {
                    BaseListAdapter.notifyItemChangedSafe(it, position)
                }
            }
        }
    }
}
