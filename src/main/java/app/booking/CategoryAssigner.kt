/*
 * Rebuilds a master's categoriesWithSkills from its skills and only the SkillCategory entries of
 * the loaded list, then marks the constructor's skills as selected and returns the same master.
 */
package app.booking

import app.domain.master.Master
import app.skills.model.Skill
import format.DistanceFormatter
import app.skills.model.SkillCategory

internal class CategoryAssigner(private val categories: List<Skill>) : Function2<Master, kotlin.collections.List<*>, Master> {
    override fun invoke(master: Master, categories: kotlin.collections.List<*>): Master {
        master.categoriesWithSkills = DistanceFormatter.buildCategories(master.skills, categories.filterIsInstance<SkillCategory>())
        // Has to follow the rebuild, since it marks skills inside the category list just built.
        DistanceFormatter.markSelectedSkills(master.categoriesWithSkills, this.categories)
        return master
    }
}
