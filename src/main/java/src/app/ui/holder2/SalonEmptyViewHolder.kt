/*
 * Shows the empty-state description only when the bound ListRow's count is zero or less; a null
 * item changes nothing.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.ui.adapter.AdvertViewHolder
import com.selbenia.feelqueen.R
import feature.skillsearch.ListRow

class SalonEmptyViewHolder(
    context: Context,
    view: View
) : AdvertViewHolder<Any?>(context, view) {

    override fun bind(item: Any?) {
        // Any non-null item that is not a ListRow throws ClassCastException here.
        val row = item as ListRow? ?: return
        itemView.findViewById<AppCompatTextView>(R.id.tvEmptyDescription)?.visibility =
            if (row.count <= 0) View.VISIBLE else View.GONE
    }

}
