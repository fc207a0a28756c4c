/*
 * Contract extending BasePresenter for choosing skill categories and checkable items, with calls
 * to show progress, errors, an empty state, tag details or the category list.
 */
package app.salon.skills

import app.base.BasePresenter
import app.domain.master.Master
import app.domain.salon.SalonDetails
import app.mvp.view.BaseView
import app.skills.model.Skill
import app.skills.model.SkillCategory
import java.util.ArrayList
import ui.model.CheckableItem

interface ServiceProviderCategoriesView<T : BaseView> : BasePresenter<T> {

    fun onItemSelected(item: CheckableItem)

    fun showTagDetails(tag: Skill, check: Boolean)

    fun showError()

    fun showProgress()

    fun hideProgress()

    /**
     * The category list comes with the current and initial master, flags for auto-selecting a
     * single entry or selecting all, and min and max bounds.
     */
    fun showCategories(
        activityTitle: String,
        categories: ArrayList<SkillCategory>?,
        updateMaster: Boolean,
        master: Master?,
        initialMaster: SalonDetails?,
        autoSelectIfOne: Boolean,
        selectAll: Boolean,
        min: Int,
        max: Int
    )

    fun onCategorySelected(category: SkillCategory)

    fun showEmptyState()
}
