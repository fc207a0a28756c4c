/*
 * Keeps only the categories whose id equals categoryType, in input order.
 */
package app.categories

import app.skills.model.SkillCategory

class FilterCategoriesById(
    private val categories: List<SkillCategory>,
    private val keepFirstOnly: Boolean,
    private val categoryType: Int
) : (Any?) -> Any {

    override fun invoke(result: Any?): Any {
        val skills = result as List<SkillCategory>
        val typeTag = categoryType

        val skill = arrayListOf<SkillCategory>()
        skills.forEach { category: SkillCategory ->
            if (category.id == typeTag) {
                skill.add(category)
            }
        }

        // When keepFirstOnly is false, only the first match loses its sub-skills: for ids [3, 5,
        // 3] and categoryType 3, both id-3 entries are kept and only the first is cleared. An
        // empty match list is returned as is.
        if (!keepFirstOnly) {
            val skillCategory = skill.firstOrNull() as SkillCategory?
            skillCategory?.subSkills?.clear()
        }

        return skill
    }
}
