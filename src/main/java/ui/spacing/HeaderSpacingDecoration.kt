/*
 * Gives every item a top gap of spacing, except that positions 0 and 1 use firstItemTop and
 * secondItemTop when those are zero or more.
 */
package ui.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HeaderSpacingDecoration(private val spacing : Int, private val firstItemTop : Int, private val secondItemTop : Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (parent.getChildAdapterPosition(view)) {
            // Any negative value, such as -1, falls back to spacing, while 0 removes the gap
            // entirely.
            0 -> outRect.top = if (firstItemTop > -1) firstItemTop else spacing
            1 -> outRect.top = if (secondItemTop > -1) secondItemTop else spacing
            else -> outRect.top = spacing
        }
    }
}
