/*
 * Spaces items horizontally by adding a right inset to every item except the adapter's last one.
 */
package ui.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RightSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Without an adapter the count reads as 0 and lastPosition as -1, so no laid-out item
        // matches it.
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1

        if (position != lastPosition) {
            outRect.right = spacing
        }
    }
}
