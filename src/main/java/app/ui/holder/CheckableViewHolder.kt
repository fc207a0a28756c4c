/*
 * Abstract view holder for rows with a check box. Each row click goes to a ClickDispatcher built
 * with this holder, while presenter and checkable stay null until the binding code sets them.
 */
package app.ui.holder

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import app.click.ClickDispatcher
import listeners.ItemCheckListener

abstract class CheckableViewHolder(
    context: Context,
    itemView: View
) : BaseViewHolder(itemView) {

    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }

    abstract val checkBox: CheckBox?

    var presenter: ItemCheckListener? = null

    var checkable: Checkable? = null

    init {
        itemView.setOnClickListener(ClickDispatcher(13, this))
    }
}
