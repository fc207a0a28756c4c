package app.categories

import app.skills.model.SkillCategory
import bl.k_2
import ml.d_2

class EmptyCategoriesSwitch(
    private val owner: CategoryRepositoryFacade
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        val categories = result as List<SkillCategory>
        // Empty input reloads all categories, then maps them through SkillsMapper via dispatcher
        // id 0, which expects an m_2.
        return if (categories.isEmpty()) {
            d_2(
                owner.observeAllCategories(),
                ResultDispatcher(
                    id = 0,
                    handler = SkillsMapper(owner)
                )
            )
        } else {
            k_2.e(categories)
        }
    }
}
