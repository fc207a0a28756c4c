package expandable

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.expandable.CheckableGroup
import app.expandable.ExpandableGroup
import app.expandable.ExpandableListPosition
import app.skills.model.Skill
import app.ui.holder.CheckableViewHolder
import app.ui.holder.SelectableViewHolder
import listeners.DropPredicate
import listeners.ItemCheckListener
import listeners.ItemEnabledPredicate
import listeners.ValueChangeListener

/**
 * Expandable list of skill groups: each group is a header row, followed while it is expanded by
 * one row per item. A tap on a header goes to listener first and toggles the group unless the
 * listener takes it; checking an item row records it in its group and goes to toggleListener.
 */
abstract class SkillsAdapterPresenter(groups: List<ExpandableGroup<*>>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemEnabledPredicate, ItemCheckListener {

    val groupList = GroupList(groups)

    val expandController = ExpandController()

    /** The same controller, under the name the skill picker reads. */
    val groupController: ExpandController get() = expandController

    /**
     * Hears header taps as (adapter position, group index, expanded before the tap); true takes
     * the tap, so the group is not toggled here.
     */
    var listener: DropPredicate? = null

    var dropPredicate: DropPredicate?
        get() = listener
        set(value) { listener = value }

    /** Hears an item row checked or unchecked. */
    var toggleListener: ValueChangeListener<Skill>? = null

    var valueListener: ValueChangeListener<Skill>?
        get() = toggleListener
        set(value) { toggleListener = value }

    abstract fun createGroupHolder(parent: ViewGroup): SelectableViewHolder

    abstract fun createChildHolder(parent: ViewGroup): CheckableViewHolder

    abstract fun bindGroupHolder(viewHolder: SelectableViewHolder, position: Int, group: ExpandableGroup<*>)

    abstract fun bindChildHolder(viewHolder: CheckableViewHolder, group: CheckableGroup<*>?, position: Int)

    /** Called after the groups' selections were changed all at once. */
    open fun onGroupsChanged() {}

    override fun getItemCount(): Int = groupList.visibleCount()

    override fun getItemViewType(position: Int): Int = groupList.positionOf(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == GROUP) {
            createGroupHolder(parent).also { it.listener = this }
        } else {
            createChildHolder(parent).also { it.presenter = this }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listPosition = groupList.positionOf(position)
        val group = groupList.groups[listPosition.groupPos]
        if (listPosition.type == GROUP) {
            holder as SelectableViewHolder
            // The arrow is set at once to the group's state; the animations run on a toggle.
            if (group.isExpanded) holder.setActivated(false) else holder.setSelected(false)
            bindGroupHolder(holder, listPosition.groupPos, group)
        } else {
            holder as CheckableViewHolder
            val checkableGroup = group as? CheckableGroup<*>
            // The old listener goes first, so showing the stored state reports no change.
            holder.checkBox?.setOnCheckedChangeListener(null)
            holder.checkBox?.isChecked = checkableGroup?.selectedStates?.get(listPosition.childPos) ?: false
            bindChildHolder(holder, checkableGroup, listPosition.childPos)
        }
    }

    /** A header was tapped at this adapter position. */
    override fun isItemEnabled(position: Int): Boolean {
        if (position < 0 || position >= itemCount) return false
        val listPosition = groupList.positionOf(position)
        val group = groupList.groups[listPosition.groupPos]
        val taken = listener?.canDrop(position, listPosition.groupPos, group.isExpanded) ?: false
        if (!taken) expandController.toggleGroup(group)
        return taken
    }

    /** An item row at this adapter position was checked or unchecked. */
    override fun onItemChecked(position: Int, selected: Boolean) {
        if (position < 0 || position >= itemCount) return
        val listPosition = groupList.positionOf(position)
        if (listPosition.type != CHILD) return
        val group = groupList.groups[listPosition.groupPos]
        (group as? CheckableGroup<*>)?.setSelected(listPosition.childPos, selected)
        (group.getItems()?.getOrNull(listPosition.childPos) as? Skill)?.let {
            toggleListener?.onValueChanged(it, selected)
        }
        // The header shows the group's selected count.
        notifyItemChanged(groupList.flatPositionOf(group))
    }

    /** Unchecks every item of every group. */
    fun resetSelection() {
        for (group in groupList.groups) {
            if (group is CheckableGroup<*>) {
                for (i in 0 until group.getItemCount()) group.setSelected(i, false)
            }
        }
        onGroupsChanged()
        notifyDataSetChanged()
    }

    class GroupList(val groups: List<ExpandableGroup<*>>) {

        fun visibleCount(): Int = groups.sumOf { rowsOf(it) }

        /** The adapter position of the group's header, or -1 when the group is not listed. */
        fun flatPositionOf(group: ExpandableGroup<*>): Int {
            var flat = 0
            for (g in groups) {
                if (g === group) return flat
                flat += rowsOf(g)
            }
            return -1
        }

        fun positionOf(flatPosition: Int): ExpandableListPosition {
            var start = 0
            for ((index, group) in groups.withIndex()) {
                val rows = rowsOf(group)
                if (flatPosition < start + rows) {
                    return if (flatPosition == start) {
                        ExpandableListPosition(GROUP, index, -1, flatPosition)
                    } else {
                        ExpandableListPosition(CHILD, index, flatPosition - start - 1, flatPosition)
                    }
                }
                start += rows
            }
            throw IndexOutOfBoundsException("position $flatPosition of $start")
        }

        private fun rowsOf(group: ExpandableGroup<*>) = 1 + if (group.isExpanded) group.getItemCount() else 0
    }

    inner class ExpandController {

        /** Expands a collapsed group and collapses an expanded one, animating its header. */
        fun toggleGroup(group: ExpandableGroup<*>) {
            val flat = groupList.flatPositionOf(group)
            if (flat < 0) return
            if (group.isExpanded) {
                group.isExpanded = false
                notifyItemRangeRemoved(flat + 1, group.getItemCount())
            } else {
                group.isExpanded = true
                notifyItemRangeInserted(flat + 1, group.getItemCount())
            }
            notifyItemChanged(flat, TOGGLED)
        }

        /** Redraws the group's header and, while it is expanded, its items. */
        fun notifyChildChanged(group: ExpandableGroup<*>) {
            val flat = groupList.flatPositionOf(group)
            if (flat < 0) return
            notifyItemRangeChanged(flat, 1 + if (group.isExpanded) group.getItemCount() else 0)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // A toggle only turns the header's arrow, with its animation.
        if (payloads.lastOrNull() === TOGGLED && holder is SelectableViewHolder) {
            val group = groupList.groups[groupList.positionOf(position).groupPos]
            if (group.isExpanded) holder.setActivated(true) else holder.setSelected(true)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    companion object {
        const val CHILD = 1
        const val GROUP = 2
        private val TOGGLED = Any()
    }
}
