package app.ui.holder2

import app.skills.model.Skill

/**
 * joinToString transform for a mixed list of skills and services: one title each, and the text
 * of anything else.
 */
class SkillsSeparator : (Any) -> CharSequence {
    override fun invoke(item: Any): CharSequence =
        if (item is Skill) TitleSelector(item) else item.toString()
}
