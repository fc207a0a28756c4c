/*
 * Binds a SkillCategory title. The -100 id and then the "face" uid are checked in that order, and
 * each swaps the category's own title for a string resource. Every other category uses
 * titleOrEmpty, and a null item returns early.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.R

class SkillTitleViewHolder(
    context: Context,
    view: View
) : BaseViewHolder<SkillCategory>(context, view) {

    override fun bind(item: SkillCategory?) {
        if (item == null) return

        // -100 marks the "unique skills" pseudo-category
        val title: String = if (item.id == -100) {
            // With a null context, orEmpty turns the missing string into an empty title rather
            // than failing; the "face" branch below does the same.
            context?.getString(R.string.register_salon_skills_unique_skills_label).orEmpty()
        } else {
            if (item.uid == "face") {
                context?.getString(R.string.category_full_make_up).orEmpty()
            } else {
                item.titleOrEmpty
            }
        }

        itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = title
    }

}
