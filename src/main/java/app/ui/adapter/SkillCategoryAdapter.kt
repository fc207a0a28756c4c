/*
 * Builds an expandable list of skill categories with an optional tick-all checkbox in each header.
 * When any group has a selected skill, headers without an ATTACHED skill are dimmed and made
 * unclickable. Header checkboxes delegate to CategoryCheckListener, which is given this adapter,
 * the group and the holder. Child rows delegate checkbox changes to SelectedServiceCheckListener
 * for their skill. The header lock is recomputed over all groups on every header bind, so reload()
 * is what brings it up to date after selections change.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.expandable.CheckableGroup
import app.expandable.ExpandableGroup
import app.skills.model.Skill
import app.ui.holder.CheckableViewHolder
import app.ui.holder.SelectableViewHolder
import app.ui.holder2.CategoryCardViewHolder
import app.ui.holder2.ExpandableHeaderHolder
import app.ui.holder2.SelectedServiceCheckListener
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import expandable.SkillsAdapterPresenter
import io.reactivex.subjects.PublishSubject as ClickStream
import ui.model.ExpandableCategory

class SkillCategoryAdapter(
    val context: Context,
    groups: List<ExpandableGroup<*>>,
    val showCheckbox: Boolean
) : SkillsAdapterPresenter(groups) {

    companion object {
        /**
         * Shared by every instance through the companion; each construction overwrites it, so it
         * reflects the groups of the most recently built adapter.
         */
        var allEmpty = true
    }

    /**
     * Stream of (Int, Boolean) pairs; nothing in this class emits on it.
     */
    val selectionSubject = ClickStream.create<Pair<Int, Boolean>>()

    /**
     * Kept so that each header bind can check selections across all groups, not only its own.
     */
    private val adapterGroups = groups

    init {
        // True only when no group has a selected skill: counts 0 and 0 give true, 0 and 2 give
        // false, and no groups at all give true. It is computed once and not refreshed later.
        allEmpty = !groups.map { g ->
            g.getSelectedCount() > 0
        }.contains(true)
    }

    override fun onGroupsChanged() {
    }

    /** Redraws the groups after their skills changed. */
    fun reload() = notifyDataSetChanged()

    override fun bindGroupHolder(viewHolder: SelectableViewHolder, position: Int, group: ExpandableGroup<*>) {
        val holder = viewHolder as ExpandableHeaderHolder

        var title = group.title
        if (group is ExpandableCategory) {
            if (group.description == "face") {
                title = R.string.category_full_make_up.let {
                    context?.getString(it) ?: ""
                }
            }
        }

        // A fresh listener is attached on each bind so it refers to the group now shown in this
        // recycled header.
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkboxCategory).setOnClickListener(
            CategoryCheckListener(this, group, holder))
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = title

        // With nothing selected anywhere, every header stays active; otherwise only groups holding
        // an ATTACHED skill stay active, and the rest drop to half alpha and become unclickable.
        if (adapterGroups.none { g -> g.getSelectedCount() > 0 }) {
            holder.itemView.isClickable = true
            holder.itemView.alpha = 1f
        } else {
            // Each item is cast to Skill, so the groups must hold only Skill items.
            val attachedService = group.getItems()?.firstOrNull { service ->
                (service as Skill).state == SkillState.ATTACHED
            }
            if (attachedService != null) {
                holder.itemView.isClickable = true
                holder.itemView.alpha = 1f
            } else {
                holder.itemView.isClickable = false
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkboxCategory).isClickable = false
                holder.itemView.alpha = .5f
            }
        }

        // Checked only when every item is selected; an empty group compares 0 with 0 and therefore
        // shows as checked.
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkboxCategory).isChecked = group.getItemCount() == group.getSelectedCount()
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.checkboxCategory).visibility = if (showCheckbox) View.VISIBLE else View.GONE

        holder.setSelectedCount(group.getSelectedCount())
        holder.itemView.findViewById<View>(R.id.separatorTop)?.visibility = (position == 0).visible
    }

    override fun createGroupHolder(parent: ViewGroup): ExpandableHeaderHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_group_category, parent, false)
        return ExpandableHeaderHolder(
            context,
            v
        )
    }

    override fun bindChildHolder(viewHolder: CheckableViewHolder, group: CheckableGroup<*>?, position: Int) {
        val holder = viewHolder as CategoryCardViewHolder
        val skill = group?.getItems()?.getOrNull(position) as Skill?

        if (skill != null) {
            // The priority star appears for any priority above 0.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivPriorityStar)
                .visibility = (skill.priority > 0).visible

            // The previous listener is detached first, and a new one bound to this skill is
            // attached after the title is set.
            holder.itemView.findViewById<CompoundButton>(R.id.checkbox)?.setOnCheckedChangeListener(null)
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = skill.titleOrEmpty
            holder.itemView.findViewById<CompoundButton>(R.id.checkbox)?.setOnCheckedChangeListener(
                    SelectedServiceCheckListener(holder, skill)
            )
            // isAttached drives both the category icon and the highlight, so the two always agree.
            holder.setCategory(skill.parentUid, skill.isAttached)
            holder.setHighlighted(skill.isAttached)
        }
    }

    override fun createChildHolder(parent: ViewGroup): CheckableViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_child_skill, parent, false)

        return CategoryCardViewHolder(
            context,
            v
        )
    }
}
