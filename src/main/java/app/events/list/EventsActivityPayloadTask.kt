/*
 * Deferred task that passes both stored ints to the activity adapter's range insertion, doing
 * nothing while the adapter is null.
 */
package app.events.list

import com.selbenia.feelqueen.ui.activities.event_list.EventsActivity

class EventsActivityPayloadTask(val activity: EventsActivity, val first: Int, val second: Int) : Runnable {
    override fun run() {
        activity.adapter?.let {
            it.notifyRangeInserted(first, second)
        }
    }
}
