/*
 * Maps a SkillCategory to its titleOrEmpty, for use as a joinToString transform.
 */
package app.ui.holder2

import app.skills.model.SkillCategory

object SkillTitleExtractor : (SkillCategory) -> String {
    override operator fun invoke(parent: SkillCategory): String = parent.titleOrEmpty
}
