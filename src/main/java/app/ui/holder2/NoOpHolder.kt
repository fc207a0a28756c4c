/*
 * Row holder whose bind ignores its item and leaves the view unchanged.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import app.ui.adapter.AdvertViewHolder

class NoOpHolder(
    context: Context,
    itemView: View
) : AdvertViewHolder<Any>(context, itemView) {

    override fun bind(item: Any?) {

    }
}
