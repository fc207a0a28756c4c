/*
 * A function object that maps a SkillCategory to its titleOrEmpty, usable wherever a
 * (SkillCategory) -> String is expected.
 */
package app.ui.holder2

import app.skills.model.SkillCategory

object SkillNameSelector : (SkillCategory) -> String {
    override fun invoke(category: SkillCategory): String {
        return category.titleOrEmpty
    }

}
