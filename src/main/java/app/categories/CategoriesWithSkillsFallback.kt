/*
 * Turns an empty category list into a reload of all categories narrowed to categoryType, and
 * passes a non-empty list through in a Single.
 */
package app.categories

import app.booking.FunctionSwitch
import app.skills.model.SkillCategory
import io.reactivex.Single

class CategoriesWithSkillsFallback(
    private val categoryType: Int,
    private val owner: CategoryRepositoryFacade
) : (Any?) -> Any? {

    private val unused: Boolean = false

    override fun invoke(result: Any?): Any? {
        val categories = result as List<SkillCategory>
        // Empty input reloads everything and narrows it to categoryType; otherwise the input goes
        // to Single.e.
        return if (categories.isEmpty()) {
            // observeAllCategories saves the loaded list through SaveSkillsMapper before this
            // filter runs; unused is false, so the first matching category also has its sub-skills
            // cleared.
            owner.observeAllCategories()
                .map(FunctionSwitch(
                    mode = 29,
                    function = FilterCategoriesById(
                        categories = categories,
                        keepFirstOnly = unused,
                        categoryType = categoryType
                    )
                ))
        } else {
            Single.just(categories)
        }
    }
}
