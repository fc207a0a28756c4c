/*
 * Abstract view holder whose activation and selection hooks do nothing until a subclass overrides
 * them; listener starts null until assigned.
 */
package app.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import listeners.ItemEnabledPredicate

abstract class SelectableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        const val DEFAULT_SELECT_STATE = 0
    }

    var listener: ItemEnabledPredicate? = null

    open fun setActivated(activated: Boolean) {}
    open fun setSelected(selected: Boolean) {}

}
