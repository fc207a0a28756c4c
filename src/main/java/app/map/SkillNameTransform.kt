package app.map

import app.skills.model.Skill

/** A skill as the search bar's text lists it: its title. */
object SkillNameTransform : (Skill) -> CharSequence {
    override fun invoke(skill: Skill): CharSequence = skill.titleOrEmpty
}
