package app.skills

import app.skills.model.Skill
import app.skills.model.SkillCategory

/**
 * The categories that hold [skill] among their sub-skills, in their order.
 */
fun List<SkillCategory>.filterBySkill(skill: Skill): ArrayList<SkillCategory> =
    filterTo(ArrayList()) { category -> category.skills?.any { it.id == skill.id } == true }
