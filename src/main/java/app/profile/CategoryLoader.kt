/*
 * Builds the category list for a salon profile. It copies the given categories, turns the salon's
 * own services into one extra category, and hands both to a CategoryMerger subscribed to the
 * repository's category list for the pending salon.
 */
package app.profile

import app.domain.salon.SalonDetails
import app.skills.model.SkillCategory
import format.DistanceFormatter

internal class CategoryLoader(private val salon: SalonDetails, private val presenter: ProfilePresenter<ChatView>) : (List<SkillCategory>) -> ArrayList<SkillCategory> {

    override fun invoke(categoryList: List<SkillCategory>): ArrayList<SkillCategory> {
        val categories = ArrayList(categoryList)
        // The salon's own services as one category are merged; with no services the copy is returned unchanged.
        DistanceFormatter.toSkillCategory(salon.services)?.let {
            // The sub-skills are snapshotted because CategoryMerger loops over this list while it
            // removes the same skills from the services category.
            val subSkills = it.subSkills?.let { skills -> skills.toList() }

            presenter.apply {
                repository.getCategories(pendingSalonId, false, false)
                        .subscribe(CategoryMerger(subSkills, it, categories, resourceManager, view))
            }
        }

        // The merger fills this same list when the repository result arrives, which may happen
        // after this method has returned.
        return categories
    }
}
