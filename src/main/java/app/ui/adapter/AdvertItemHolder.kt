/*
 * Holder that AdvertAdapter builds with view type 0 for its progress footer; bind only reads the
 * item when the view type is 1.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.portfolio.model.Portfolio

class AdvertItemHolder(
    context: Context,
    view: View,
    private val viewType: Int
) : AdvertViewHolder<Any>(context, view) {

    override fun bind(item: Any?) {
        if (viewType == 1) {
            val portfolio = item as Portfolio
        }
    }
}
