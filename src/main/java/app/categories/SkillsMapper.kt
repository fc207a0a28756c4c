/*
 * Discards the incoming list and returns whatever the repository's listMapMarkers yields.
 */
package app.categories

import app.skills.model.SkillCategory

class SkillsMapper(
    private val owner: CategoryRepositoryFacade
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        val categories = result as List<SkillCategory>
        return owner.repository.listMapMarkers()
    }
}
