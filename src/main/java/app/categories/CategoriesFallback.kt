package app.categories

import app.skills.model.SkillCategory
import bl.k_2

class CategoriesFallback(
    private val owner: CategoryRepositoryFacade
) : (Any?) -> Any? {
    /**
     * Empty input falls back to loading all categories; otherwise the input goes to k_2.e.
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
