/*
 * Operations the select-skills screen calls on its presenter, covering the mode, data loading,
 * searching and the selection lifecycle.
 */
package app.skills.select

import app.base.BasePresenter
import app.mvp.view.BaseView
import app.skills.model.Skill
import app.skills.model.SkillCategory

interface SelectSkillsPresenter<T : BaseView> : BasePresenter<T> {
    fun setPickMode(pickMode: Boolean)
    fun confirmSelection()
    fun setCategories(categories: ArrayList<SkillCategory>)
    fun toggleSkill(item: Skill?, isChecked: Boolean)
    fun search(query: String)
    fun clearSelection()
}
