package app.skills.util

import app.skills.model.Skill
import app.skills.model.SkillCategory
import format.DistanceFormatter

/** Puts skills into the catalogue's categories. */
object SkillCategoryUtils {
    /** The categories that hold some of the skills, each with just those skills. */
    fun mergeIntoCategories(skills: List<Skill>, categories: List<SkillCategory>): ArrayList<SkillCategory> =
        ArrayList(DistanceFormatter.buildCategories(skills, categories))

    /** A salon's own services as one category, or null when there are none. */
    fun customSkillsCategory(services: List<Skill>): SkillCategory? = DistanceFormatter.toSkillCategory(services)
}
