/*
 * Maps each skill to its titleOrEmpty string, one string per skill.
 */
package app.map

import app.skills.model.Skill

object CellIdMapper : (@JvmSuppressWildcards Skill) -> String {
    override fun invoke(item: Skill): String {
        return item.titleOrEmpty
    }
}
