/*
 * Copies the incoming category list and looks up a category from the salon skills. If one is
 * found, it subscribes an AdvertSortTask to the user's categories, so the returned copy may be
 * rearranged when that fetch delivers.
 */
package advert

import app.skills.model.PivotedSkill
import app.skills.model.SalonSkills
import app.skills.model.SkillCategory
import kotlin.Pair as DateRange
import format.DistanceFormatter

class CategoryAssignFunction(
    private val pair: DateRange<List<PivotedSkill>, List<SalonSkills>>,
    private val presenter: AdvertCreatePresenter<AdvertSortView>,
) : (List<SkillCategory>) -> ArrayList<SkillCategory> {

    override fun invoke(categoryList: List<SkillCategory>): ArrayList<SkillCategory> {
        val categories = ArrayList(categoryList)
        val category = DistanceFormatter.findCategory(pair.second)
        if (category != null) {
            // A separate copy of the sub-skills, because the task removes adverts from
            // category.subSkills while iterating this list.
            val categoryList = category.subSkills?.let { ArrayList(it) }

            presenter.skillRepository.getCategories(presenter.preferences.getUserId(), false, false)
                .subscribe(AdvertSortTask(categoryList, category, categories, presenter.resManager, presenter.view))
        }

        return categories
    }
}
