/*
 * The same mapping as SkillNameSelector; ProviderCardViewHolder passes it to joinToString to build
 * its skills line.
 */
package app.ui.holder2

import app.skills.model.SkillCategory

object SkillTitleSelector2 : (SkillCategory) -> String {
    override fun invoke(category: SkillCategory): String {
        return category.titleOrEmpty
    }

}
