/*
 * Empties each category's subSkills in place and returns the same list; categories with null
 * subSkills are skipped.
 */
package app.categories

import app.skills.model.SkillCategory

object ClearCategoryItems : (Any?) -> Any? {
    override fun invoke(orders: Any?): Any? {
        val newCategories = orders as List<SkillCategory>
        newCategories.forEach { category: SkillCategory ->
            category.subSkills?.clear()
        }
        return newCategories
    }
}
