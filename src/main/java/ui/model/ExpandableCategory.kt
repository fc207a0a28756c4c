/*
 * Adapts a skill category into a checkable group whose selection flags start from each skill's
 * attached state.
 */
package ui.model

import android.util.SparseArray
import app.expandable.CheckableGroup
import app.skills.model.Skill
import app.skills.model.SkillCategory

class ExpandableCategory(category: SkillCategory) : CheckableGroup<Skill>(category.titleOrEmpty, category.subSkills) {
    override val title: String
    private val items: MutableList<Skill>?
    val id: Int
    private val uid: String?
    private val custom: Boolean

    /**
     * Every index is first set to false, then attached skills are set to true. For skills
     * [attached, not attached] the states are {0: true, 1: false}. With no sub-skills the states
     * stay an empty SparseArray.
     */
    init {
        title = category.titleOrEmpty
        items = category.subSkills
        id = category.id
        uid = category.uid
        custom = category.id == -10
        selectedStates = SparseArray()
        if (items != null) {
            selectedStates = SparseArray(items.size)
            for (i in items.indices) {
                selectedStates?.put(i, false)
            }
        }
        var i = 0
        if (items != null) {
            for (skills in items) {
                if (skills.isAttached) {
                    selectedStates?.put(i, true)
                }
                ++i
            }
        }
    }

    /** The category's uid ("face" for make-up), as the skill lists read it. */
    val description: String? get() = uid

    /** True for the group of the user's own services (id -10). */
    val isCustom: Boolean get() = custom

    override fun getItems(): List<Skill>? {
        return items
    }

    /**
     * Stores the flag at position without checking it against the item count.
     */
    override fun setSelected(position: Int, selected: Boolean) {
        if (selected) {
            selectedStates?.put(position, true)
        } else {
            selectedStates?.put(position, false)
        }
    }
}
