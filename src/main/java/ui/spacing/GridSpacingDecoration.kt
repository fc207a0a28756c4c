/*
 * Adds spacing around items in an equal-width grid, taking each item's column as its adapter
 * position modulo spanCount.
 */
package ui.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column

        if (includeEdge) {
            // The left and right insets split spacing so that edges and gaps match. With spanCount
            // 3 and spacing 12, columns 0, 1 and 2 get left 12, 8, 4 and right 4, 8, 12, so each
            // inner gap is 12.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount

            if (position < spanCount) { // top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom
        } else {
            // Without edges only inner gaps get space: with 3 columns and 12, the insets are 0/8,
            // 4/4 and 8/0, and the first row gets no top.
            if (position >= spanCount) {
                outRect.top = spacing // item top
            }
            outRect.left = column * spacing / spanCount
            outRect.right = (spanCount - 1 - column) * spacing / spanCount
        }
    }
}
