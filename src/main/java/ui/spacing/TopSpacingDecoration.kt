/*
 * Adds vertical spacing between list items, with an optional custom top for the first item, where
 * the default -1 means use spacing.
 */
package ui.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TopSpacingDecoration(private val spacing: Int,
                           private val firstItemTop: Int = -1,
                           private val includeEdge: Boolean = true) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With includeEdge, every item gets a bottom gap and only the first item gets a top one;
        // without it, each item gets a top gap and none at the bottom.
        if (includeEdge) {
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = if (firstItemTop > -1) firstItemTop else spacing
            outRect.bottom = spacing
        } else {
            outRect.top = if (parent.getChildAdapterPosition(view) == 0) {
                if (firstItemTop > -1) firstItemTop else spacing
            } else spacing
        }
    }
}
