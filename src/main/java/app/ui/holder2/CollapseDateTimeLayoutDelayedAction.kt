/*
 * Collapses the holder's date/time expandable layout, then clears the holder's isSearchActive flag
 * 250 ms later through a Handler on the calling thread's looper.
 */
package app.ui.holder2

import android.os.Handler
import com.selbenia.feelqueen.R
import net.cachapa.expandablelayout.ExpandableLayout

class CollapseDateTimeLayoutDelayedAction(val viewHolder: SearchFilterViewHolder) : Function0<Unit> {
    override fun invoke() {
        viewHolder.itemView.findViewById<ExpandableLayout>(R.id.expandableDateTimeLayout)?.collapse()
        Handler().postDelayed(
            {
                viewHolder.isSearchActive = false
            }, 250L)
    }
}
