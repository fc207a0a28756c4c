/*
 * Binds a category card by matching a keyword to a ServiceCategory entry (falling back to OTHER)
 * and showing that category's drawable in its selected or unselected form. It also switches the
 * card outline between the theme's accent color and a fixed gray. The check box used by
 * CheckableViewHolder is looked up by id on each access.
 */
package app.ui.holder2

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatImageView
import com.selbenia.feelqueen.R
import com.google.android.material.card.MaterialCardView
import app.ui.holder.CheckableViewHolder
import ui.shadow.ServiceCategory
import app.tasks.StringUtils
import format.DistanceFormatter
import androidx.core.content.ContextCompat

class CategoryCardViewHolder(private val context: Context, view: View) :
    CheckableViewHolder(context, view) {

    override val checkBox: CheckBox?
        get() = itemView.findViewById(com.stripe.android.R.id.checkbox)

    fun setCategory(categoryKeyword: String?, isSelected: Boolean) {
        // Matching goes through StringUtils.textEquals, and a null or unmatched keyword yields
        // OTHER, so a drawable is still requested.
        val category = ServiceCategory.values().firstOrNull {
            StringUtils.textEquals(it.keyword, categoryKeyword)
        } ?: ServiceCategory.OTHER

        val imageCategory = itemView.findViewById<AppCompatImageView>(R.id.imageCategory)
        val drawable = DistanceFormatter.getCategoryDrawable(context, category, isSelected)

        imageCategory?.setImageDrawable(drawable)
    }

    fun setHighlighted(isHighlighted: Boolean) {
        val cardView = itemView.findViewById<MaterialCardView>(R.id.cardView)
        cardView?.strokeColor = if (isHighlighted) {
            TypedValue().apply {
                context.theme.resolveAttribute(com.stripe.android.R.attr.colorAccent, this, true)
            }.data
        } else {
            ContextCompat.getColor(context, R.color.gray_b3cccccc)
        }
    }

}
