package app.util

import app.skills.model.Skill
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.skills.SkillState

/**
 * Marks the event's skills in a provider's catalogue: each sub-skill whose id one of skills has
 * becomes ATTACHED and its category attached. Nothing is cleared; null lists change nothing.
 */
fun applySkills(categories: List<SkillCategory>?, skills: List<Skill>?) {
    if (skills.isNullOrEmpty()) return
    categories?.forEach { category ->
        category.subSkills?.forEach { skill ->
            if (skills.any { it.id == skill.id }) {
                skill.state = SkillState.ATTACHED
                category.attached = true
            }
        }
    }
}
