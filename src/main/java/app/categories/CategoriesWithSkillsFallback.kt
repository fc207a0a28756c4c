package app.categories

import app.booking.FunctionSwitch
import app.skills.model.SkillCategory
import bl.k_2
import ml.h_2

class CategoriesWithSkillsFallback(
    private val categoryType: Int,
    private val owner: CategoryRepositoryFacade
) : (Any?) -> Any? {

    /**
     * Always false, so FilterCategoriesById clears the sub-skills of its picked match.
     */
    private val unused: Boolean = false

    override fun invoke(result: Any?): Any? {
        val categories = result as List<SkillCategory>
        // Empty input reloads everything and narrows it to categoryType; otherwise the input goes
        // to k_2.e.
        return if (categories.isEmpty()) {
            h_2(
                owner.observeAllCategories(),
                FunctionSwitch(
                    id = 29,
                    handler = FilterCategoriesById(
                        categories = categories,
                        keepFirstOnly = unused,
                        categoryType = categoryType
                    )
                )
            )
        } else {
            k_2.e(categories)
        }
    }
}
