/*
 * Saves the loaded categories through the repository as a side effect and returns the same list
 * unchanged.
 */
package app.categories

import app.skills.model.SkillCategory

class SaveSkillsMapper(
    private val owner: CategoryRepositoryFacade
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        val categoriesWithSkills = result as List<SkillCategory>
        owner.repository.saveMapMarkers(skills = categoriesWithSkills)
        return categoriesWithSkills
    }
}
