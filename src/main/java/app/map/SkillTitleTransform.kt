package app.map

import app.skills.model.Skill

/** A skill as the empty-result message lists it: its title. */
object SkillTitleTransform : (Skill) -> CharSequence {
    override fun invoke(skill: Skill): CharSequence = skill.titleOrEmpty
}
