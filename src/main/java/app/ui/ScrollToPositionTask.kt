/*
 * Runnable that either jumps a LayoutManager to a position or smooth-scrolls the RecyclerView to
 * smoothTarget.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Helper Runnable для корректной прокрутки RecyclerView
 */
class ScrollToPositionTask(
    val smoothPosition: Int,
    val layoutManager: RecyclerView.LayoutManager,
    val position: Int,
    val recyclerView: RecyclerView,
) : Runnable {
    /**
     * Always 0, so the smooth branch targets the first item.
     */
    val smoothTarget: Int = 0

    override fun run() {
        if (smoothPosition == 0) {
            layoutManager.scrollToPosition(position)
        } else {
            recyclerView.smoothScrollToPosition(smoothTarget)
        }
    }
}
