/*
 * Runnable that applies one deferred list update chosen by kind: refreshing one adapter row or
 * scrolling a list.
 */
package app.events.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.BaseListAdapter
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.event_list.EventsActivity
import skills.SkillsFragment

class EventsDeferredAction(val position: Int, val kind: Int, val target: Any) : Runnable {
    override fun run() {
        // Kind 0 needs an EventsActivity target and any other kind needs a SkillsFragment, or the
        // cast throws.
        when (this.kind) {
            0 -> {
                (target as EventsActivity).adapter?.let { adapter ->
                    BaseListAdapter.notifyItemChangedSafe(adapter, position)
                }
            }
            else -> {
                (target as SkillsFragment).let { fragment ->
                    ((fragment.findCachedViewById(R.id.recyclerSkills) as RecyclerView?)?.layoutManager as? LinearLayoutManager)?.let {
                        // Offset 0 aligns the item's start with the list's start; it is skipped if
                        // the view or linear layout manager is missing.
                        it.scrollToPositionWithOffset(position, 0)
                    }
                }
            }
        }
    }
}
