package app.mapper

import app.skills.model.Skill
import app.skills.model.SkillCategory
import format.DistanceFormatter

/** A provider's own services as one category, or null when there are none ([DistanceFormatter.toSkillCategory]). */
fun findServiceCategory(services: List<Skill>?): SkillCategory? = DistanceFormatter.toSkillCategory(services)
