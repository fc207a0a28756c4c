/*
 * Hides the given floating action button while a RecyclerView scrolls and shows it again once
 * scrolling goes idle.
 */
package app.booking.ui

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabScrollListener (val fab: FloatingActionButton?): RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged (recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
            fab?.show()

        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled (recyclerView: RecyclerView, dx: Int, dy: Int) {
        when {
            // By operator precedence this reads dy > 0 || (dy < 0 && fab is shown), so any
            // downward scroll hides it; the safe call copes with a null fab.
            dy > 0 ||  dy < 0 && fab != null && fab.isShown -> fab?.hide()
        }
    }

}
