package app.ui.skills

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.skills.model.SkillCategory
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.nex3z.flowlayout.FlowLayout
import format.DistanceFormatter
import kotlin.jvm.internal.j_2
import app.tasks.StringUtils
import ui.shadow.ServiceCategory

/**
 * For each attached category, adds a header and a FlowLayout of its attached skills to container.
 * Removing a skill advances its state and notifies listener.
 */
class SkillCategoryBuilder(val context: Context, private val container: LinearLayout, private val listener: OnSkillRemovedListener?) {

    private val categoryMargin = j_2.k(context, R.dimen.padding_medium_16)
    private val rowSpacing = j_2.k(context, R.dimen.padding_small_8)
    private val childSpacing = j_2.k(context, R.dimen.padding_small_6)
    private val categoryViews = SparseArray<View>()
    private val skillViews = ArrayList<View>()
    var categories: List<SkillCategory>? = null
    var removable = false

    fun renderCategories() {
        // Clearing first keeps repeated renders from stacking views. A null categories list leaves
        // the container empty.
        container.removeAllViews()

        categories?.forEach { category ->
            if (category.attached) {
                val categoryView: View = LayoutInflater.from(context).inflate(R.layout.view_category, null, false).apply {
                    findViewById<AppCompatTextView>(R.id.tvTitle)?.text = category.titleOrEmpty
                    findViewById<AppCompatImageView>(R.id.imageCategory)?.setImageDrawable(
                        DistanceFormatter.getCategoryDrawable(context, ServiceCategory.values().firstOrNull { StringUtils.textEquals(it.key, category.uid) }
                            ?: ServiceCategory.DEFAULT, false)
                    )
                }

                container.addView(categoryView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(0, categoryMargin, 0, 0)
                })

                // Keyed by category id so the remove handler below can find and drop this header.
                categoryViews.put(category.id, categoryView)

                val flowLayout = FlowLayout(context, null).apply {
                    setChildSpacing(childSpacing)
                    setRowSpacing(rowSpacing)
                }

                container.addView(flowLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(0, rowSpacing, 0, 0)
                })

                category.subSkills?.forEach { skill ->
                    if (skill.isAttached) {
                        val skillView: View = LayoutInflater.from(context).inflate(R.layout.view_skill, null, false).apply {
                            findViewById<AppCompatTextView>(R.id.tvSkillTitle)?.text = skill.titleOrEmpty
                            findViewById<AppCompatImageView>(R.id.imageRemove)?.visibility = if (removable) View.VISIBLE else View.GONE
                            // Wider end padding leaves room for the remove icon when it is
                            // visible.
                            findViewById<AppCompatTextView>(R.id.tvSkillTitle)?.setPadding(0, 0, (if (removable) j_2.k(context,
                                R.dimen.padding_big_30) else j_2.k(context, R.dimen.padding_small_4)), 0)
                        }
                        // The handler is registered for the imageRemove view of this skill.
                        setOnClickListeners({
                            flowLayout.removeView(skillView)
                            // The state changes before the header check below, which reads
                            // isAttached on the same skills.
                            skill.state = SkillState.next(skill.state)
                            // Drop the category header once it has no attached skills left
                            if (category.subSkills?.firstOrNull { it.isAttached } == null) {
                                val catView = categoryViews.get(category.id)
                                // Only the header is removed here. The emptied FlowLayout stays in
                                // container.
                                categoryViews.remove(category.id)
                                container.removeView(catView)
                                category.attached = false
                            }
                            // The listener is notified after the views and model have been
                            // updated.
                            listener?.onSkillRemoved(skill.id)
                        }, skillView.findViewById<AppCompatImageView>(R.id.imageRemove))

                        skillViews.add(skillView)
                        flowLayout.addView(skillView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    }
                }
            }
        }
    }

    /**
     * Existing views only get the icon made visible. Their padding changes only when rerender
     * rebuilds everything.
     */
    fun showRemoveIcons(rerender: Boolean) {
        removable = true
        skillViews.forEach { view ->
            view.findViewById<AppCompatImageView>(R.id.imageRemove)?.visibility = View.VISIBLE
        }
        if (rerender) {
            renderCategories()
        }
    }

    interface OnSkillRemovedListener {
        fun onSkillRemoved(skillId: Int)
    }
}
