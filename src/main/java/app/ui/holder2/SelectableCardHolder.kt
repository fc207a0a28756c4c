/*
 * Shows a checkable item as a titled card whose stroke and background colors follow its selection
 * state.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.selbenia.feelqueen.R
import com.google.android.material.card.MaterialCardView
import ui.model.CheckableItem

class SelectableCardHolder(
    context: Context,
    itemView: View
) : BaseViewHolder<Any>(context, itemView) {

    override fun bind(item: Any?) {
        val item = item as CheckableItem? ?: return

        itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = item.text

        // Selected cards get a purple stroke with light purple fill; unselected ones get a gray
        // stroke on white.
        val strokeColorRes = if (item.isSelected) R.color.purple_6D57F5 else R.color.gray_b3cccccc
        itemView.findViewById<MaterialCardView>(R.id.cardView)?.strokeColor = getColorRes(strokeColorRes)

        val backgroundColorRes = if (item.isSelected) R.color.purple_e5e1ff else R.color.white
        itemView.findViewById<MaterialCardView>(R.id.cardView)?.setCardBackgroundColor(getColorRes(backgroundColorRes))
    }
}
