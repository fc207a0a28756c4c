/*
 * Function object that maps a skill to its title, or to empty text.
 */
package app.ui.holder2

import app.skills.model.Skill

object TitleSelector : (Skill) -> String {
    override fun invoke(skill: Skill): String {
        return skill.titleOrEmpty
    }
}
