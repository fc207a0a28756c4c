package app.categories

import app.skills.model.SkillCategory
import io.reactivex.Single

class CategoriesFallback(
    private val owner: CategoryRepositoryFacade
) : (Any?) -> Any? {
    /**
     * Empty input falls back to loading all categories; otherwise the input goes to Single.e.
     */
    override fun invoke(result: Any?): Any? {
        val categories = result as List<SkillCategory>
        return if (categories.isEmpty()) {
            owner.observeAllCategories()
        } else {
            Single.just(categories)
        }
    }
}
