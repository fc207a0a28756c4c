package app.profile

import app.domain.salon.SalonDetails
import app.skills.model.SkillCategory

internal class CategoryLoader(private val salon: SalonDetails, private val presenter: ProfilePresenter<ChatView>) : (List<SkillCategory>) -> ArrayList<SkillCategory> {

    /**
     * Returns the copy, which CategoryMerger may extend.
     */
    override fun invoke(categoryList: List<SkillCategory>): ArrayList<SkillCategory> {
        val categories = ArrayList(categoryList)
        // Only the first service is merged; with no services the copy is returned unchanged.
        salon.services?.firstOrNull()?.let {
            val subSkills = it.subSkills?.let { skills -> vl.t_2.I1(skills) }

            presenter.apply {
                repository.getCategories(pendingSalonId, false, false)
                        .subscribe(CategoryMerger(subSkills, it, categories, resourceManager, view))
            }
        }

        return categories
    }
}
