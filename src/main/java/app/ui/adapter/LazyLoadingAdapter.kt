/*
 * Base for lists that show a progress row after their items while more data loads. The loading
 * flag alone decides whether the footer exists, and setLoading both flips the flag and notifies
 * the list. The footer holder comes from the subclass's createItemHolder2.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.ui.holder2.BaseViewHolder
import com.selbenia.feelqueen.R

abstract class LazyLoadingAdapter<T, Z : BaseViewHolder<*>>(
    val context: Context
) : BaseListAdapter<T, Z>(null) {

    private var loading = false

    final override fun getFooterLayout(): Int {
        return R.layout.item_lazy_loading_progress
    }

    final override fun createFooterHolder(view: View): Z {
        return createItemHolder2(view)
    }

    final override fun isEmptyStateEnabled(): Boolean {
        return true
    }

    final override fun hasFooter(): Boolean {
        return loading
    }

    abstract fun createItemHolder2(view: View): Z

    // Shows or hides the progress row at the end of the list
    fun setLoading(isLoading: Boolean) {
        loading = isLoading
        if (isLoading) {
            // Counted with the footer now that loading is set, so minus one is the footer's
            // position; a negative index falls back to a full refresh.
            val index = computeItemCount(true) - 1
            if (index < 0) {
                this.notifyDataSetChanged()
            } else {
                try {
                    this.notifyItemInserted(index)
                } catch (e: Exception) {
                    this.notifyDataSetChanged()
                }
            }
        } else {
            this.notifyRangeRemoved(this.computeItemCount(true))
        }
    }
}
