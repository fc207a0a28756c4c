/*
 * Shows a chosen skill with its title, a delete icon whose visibility follows showDeleteIcon, and
 * a category image picked by matching the skill's parentUid against the ServiceCategory codes.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.skills.model.Skill
import com.selbenia.feelqueen.R
import ui.shadow.ServiceCategory
import format.DistanceFormatter
import app.tasks.StringUtils

class SelectedServiceViewHolder(context: Context, view: View) : BaseViewHolder<Skill?>(context, view) {

    /**
     * Read on each bind, so a change reaches a row only when that row is bound again.
     */
    var showDeleteIcon: Boolean = false

    override fun bind(item: Skill?) {
        if (item == null) return

        itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = item.titleOrEmpty

        displayDeleteIcon(showDeleteIcon = showDeleteIcon)

        val uid = item.parentUid
        val imageCategory = itemView.findViewById<AppCompatImageView>(R.id.imageCategory)

        // The first ServiceCategory in declaration order whose code StringUtils.matches the uid
        // wins, and DEFAULT is used when none match, so a drawable is always requested. The false
        // flag is the one ServiceItemViewHolder2 passes for unchecked rows.
        val serviceCategory: ServiceCategory = ServiceCategory.values().find {
            StringUtils.matches(it.code, uid)
        } ?: ServiceCategory.DEFAULT

        imageCategory?.setImageDrawable(DistanceFormatter.getCategoryDrawable(context, serviceCategory, false))
    }

    private fun displayDeleteIcon(showDeleteIcon: Boolean) {
        itemView.findViewById<AppCompatImageView>(R.id.imageDelete)?.visibility = if (showDeleteIcon) View.VISIBLE else View.GONE
    }
}
