/*
 * Returns a copy of the given category list right away. When `findCategory` finds a category among
 * the salon items and the master has a salon id, it also requests the salon's categories, and
 * `SkillMergeCallback` later fills that same copy.
 */
package app.panels

import app.skills.model.SalonSkills as CategoryItem
import app.skills.model.SkillCategory
import app.util.findCategory

class CategoryFilterAction(
    private val categories: List<CategoryItem>?,
    private val presenter: MasterProfilePresenter<*>
) : (List<SkillCategory>) -> List<SkillCategory> {

    override fun invoke(categoryList: List<SkillCategory>): List<SkillCategory> {
        val listCopy = ArrayList(categoryList)

        val category = categories.findCategory()
        // The sub-skills are copied so that the merge can remove items from the category's own
        // list while it walks this one.
        val subSkills = category?.subSkills?.toList()

        if (category != null) {
            presenter.master?.salonId?.let {
                presenter.skillsRepository.getSalonCategories(it, false, false)
                    .subscribe(SkillMergeCallback(subSkills, category, listCopy, presenter.resourceManager, presenter.view))
            }
        }
        return listCopy
    }
}
