package app.skills

import app.skills.model.Skill
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.skills.SkillState

/**
 * The category of [skill] among these (loaded without its sub-skills), holding [skill] alone, picked: the search
 * over it asks for that service.
 */
fun List<SkillCategory>.filterBySkill(skill: Skill): ArrayList<SkillCategory> =
    filterTo(ArrayList()) { it.id == skill.parentSkillId }.onEach {
        it.attached = true
        it.skills = arrayListOf(skill.apply { state = SkillState.ATTACHED })
    }
