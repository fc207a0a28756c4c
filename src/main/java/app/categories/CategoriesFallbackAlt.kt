package app.categories

import app.skills.model.SkillCategory
import io.reactivex.Single

class CategoriesFallbackAlt(
    private val owner: CategoryRepositoryFacade
) : (Any?) -> Any? {
    /**
     * Same rule as CategoriesFallback: an empty list loads all categories, otherwise Single.e.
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
