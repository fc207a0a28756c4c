/*
 * Function object that maps a SkillCategory to its titleOrEmpty text.
 */
package app.ui.holder2

import app.skills.model.SkillCategory

object ItemValueSelector : (SkillCategory) -> String? {
    override fun invoke(item: SkillCategory): String? {
        return item.titleOrEmpty
    }
}
