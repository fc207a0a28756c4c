/*
 * Maps a skill category to its title text for joining skill names.
 */
package app.ui.holder2

import app.skills.model.SkillCategory

object ItemIdMapper : (SkillCategory) -> String {
    override fun invoke(skill: SkillCategory): String {
        return skill.titleOrEmpty
    }
}
