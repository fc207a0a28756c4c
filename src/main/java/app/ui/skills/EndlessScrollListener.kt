/*
 * Scroll listener that calls onLoadMore when the end of the loaded items comes within threshold
 * positions while scrolling toward the list end, for linear and staggered grid layout managers
 * only. After a request, the public loadRequested flag blocks further calls until the subclass or
 * caller sets it back to false.
 */
package app.ui.skills

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.strings.DateConverter

abstract class EndlessScrollListener(private val threshold: Int = 2) : RecyclerView.OnScrollListener() {
    var loadRequested = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (loadRequested) return
        val layoutManager = recyclerView.layoutManager ?: return
        if (layoutManager !is LinearLayoutManager && layoutManager !is StaggeredGridLayoutManager) return
        val totalItemCount = (recyclerView.adapter?.itemCount ?: 0)
        // In a reversed layout the list grows towards negative scroll deltas
        val isNext = if ((layoutManager is LinearLayoutManager && layoutManager.reverseLayout) || (layoutManager is StaggeredGridLayoutManager && layoutManager.reverseLayout)) dy <= 0 else dy >= 0
        // For staggered grids the last visible position is the largest one across all spans.
        val lastPosition = if (layoutManager is LinearLayoutManager) layoutManager.findLastVisibleItemPosition() else if (layoutManager is StaggeredGridLayoutManager) {
            val lastPositions = IntArray(layoutManager.spanCount)
            layoutManager.findLastVisibleItemPositions(lastPositions)
            lastPositions.maxOrNull() ?: 0
        } else 0
        val visibleItemCount = lastPosition - DateConverter.findFirstVisibleItemPosition(layoutManager)
        val firstVisibleItemPosition = DateConverter.findFirstVisibleItemPosition(layoutManager)

        if (visibleItemCount == 0 || firstVisibleItemPosition == RecyclerView.NO_POSITION) return
        // Example with threshold 2: 20 items, last visible 18 and first visible 10 give
        // visibleItemCount 8, and 20 - 8 = 12 is at most 10 + 2, so a load fires; a list with
        // fewer than threshold items never triggers one.
        if (totalItemCount >= threshold && isNext && (totalItemCount - visibleItemCount <= firstVisibleItemPosition + threshold)) {
            onLoadMore()
            loadRequested = true
        }
    }

    abstract fun onLoadMore()
}
