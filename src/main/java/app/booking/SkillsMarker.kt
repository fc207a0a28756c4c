/*
 * Sets every sub-skill whose id matches any given skill to ATTACHED, changing the categories in
 * place and returning them. Non-matching sub-skills keep their state, and an empty skills list
 * skips the scan.
 */
package app.booking

import app.skills.model.Skill
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.skills.SkillState

class SkillsMarker(val skills: List<Skill>) : Function1<List<SkillCategory>, List<SkillCategory>> {
    override fun invoke(categories: List<SkillCategory>): List<SkillCategory> {
        if (skills.isNotEmpty()) {
            categories.forEach { category ->
                category.subSkills?.forEach { skill ->
                    if (skills.firstOrNull { it.id == skill.id } != null)
                        skill.state = SkillState.ATTACHED
                }
            }
        }
        return categories
    }
}
