/*
 * Callbacks through which the presenter and its observers drive the select-skills screen: the item
 * list, the confirm button, empty and loading states, and the search clear button. A result is
 * returned as selected skills in pick mode and as all categories otherwise.
 */
package app.skills.select

import app.mvp.view.BaseView
import app.skills.model.SkillCategory
import ui.model.ExpandableCategory

interface SelectSkillsView : BaseView {

    fun showSelectedSkills(skillCategories: ArrayList<SkillCategory>)

    fun showCategories(skillCategories: ArrayList<SkillCategory>)

    fun showItems(expandableCategories: ArrayList<ExpandableCategory>, editMode: Boolean)

    fun setEmptyText(text: String)

    fun setConfirmEnabled(enabled: Boolean)

    fun setEmptyState(showEmpty: Boolean)

    fun resetSelectionUi()

    fun setConfirmVisible(visible: Boolean)

    fun clearErrors()

    fun setLoading(isLoading: Boolean)

    fun onDataReady()

    fun setClearButtonVisible(visible: Boolean)
}
