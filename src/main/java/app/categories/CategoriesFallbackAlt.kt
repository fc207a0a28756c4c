package app.categories

import app.skills.model.SkillCategory
import bl.k_2

class CategoriesFallbackAlt(
    private val owner: CategoryRepositoryFacade
) : (Any?) -> Any? {
    /**
     * Same rule as CategoriesFallback: an empty list loads all categories, otherwise k_2.e.
     */
    override fun invoke(result: Any?): Any? {
        val categories = result as List<SkillCategory>
        return if (categories.isEmpty()) {
            owner.observeAllCategories()
        } else {
            k_2.e(categories)
        }
    }
}
