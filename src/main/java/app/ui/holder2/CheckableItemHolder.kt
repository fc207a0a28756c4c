/*
 * Checkable row holder that keeps a currency and two strings read from resources once at
 * construction, and looks up its checkbox in the item view.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import android.widget.CheckBox
import app.ui.holder.CheckableViewHolder
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency

class CheckableItemHolder(val context: Context,
                          view: View,
                          val currency: FQCurrency) : CheckableViewHolder(context, view) {

    val hint = context.getString(R.string.h).orEmpty()
    val minLabel = context.getString(R.string.min).orEmpty()

    /**
     * Looked up on every read rather than cached; it is null when the layout has no view with that
     * id.
     */
    override val checkBox: CheckBox? get() {
        return itemView.findViewById(com.stripe.android.R.id.checkbox)
    }
}
