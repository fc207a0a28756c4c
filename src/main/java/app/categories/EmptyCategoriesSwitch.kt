/*
 * Passes a non-empty category list through in a Single; an empty one loads all categories, then
 * switches to the repository's map markers through SkillsMapper.
 */
package app.categories

import app.skills.model.SkillCategory
import io.reactivex.Single

class EmptyCategoriesSwitch(
    private val owner: CategoryRepositoryFacade
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        val categories = result as List<SkillCategory>
        return if (categories.isEmpty()) {
            owner.observeAllCategories()
                .flatMap(ResultDispatcher(
                    id = 0,
                    handler = SkillsMapper(owner) as (Any?) -> Single<List<SkillCategory>>
                ))
        } else {
            Single.just(categories)
        }
    }
}
