/*
 * Binds a skill as a title plus a category icon. The icon comes from the first ServiceCategory
 * whose code matches the skill's parentUid, with ServiceCategory.DEFAULT when none does. The
 * drawable is always requested with the false flag, which ServiceItemViewHolder2 uses for
 * unchecked rows.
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

class ServiceCategoryViewHolder(
    context: Context,
    view: View
) : BaseViewHolder<Skill>(context, view) {

    override fun bind(item: Skill?) {
        if (item == null) return

        itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = item.titleOrEmpty

        // When several codes match, the order of ServiceCategory.values() decides which one is
        // used.
        val serviceCategory: ServiceCategory = ServiceCategory.values().find {
            StringUtils.matches(it.code, item.parentUid)
        } ?: ServiceCategory.DEFAULT


        val imageCategory = itemView.findViewById<AppCompatImageView>(R.id.imageCategory)

        val drawable = DistanceFormatter.getCategoryDrawable(context, serviceCategory, false)
        imageCategory?.setImageDrawable(drawable)
    }
}
