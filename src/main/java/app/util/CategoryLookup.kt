package app.util

import app.skills.model.Skill
import app.skills.model.SkillCategory
import format.DistanceFormatter

/** A provider's own services as their one category (id -100), or null when there are none. */
fun List<Skill>?.findCategory(): SkillCategory? = DistanceFormatter.findCategory(this)

/**
 * Marks in this catalogue the skills that the saved [categories] hold (see applySkills): they come
 * back ATTACHED, with their categories attached. A null list changes nothing.
 */
fun List<*>.applyCategories(categories: List<SkillCategory>?) {
    applySkills(filterIsInstance<SkillCategory>(), categories?.flatMap { it.subSkills.orEmpty() })
}
