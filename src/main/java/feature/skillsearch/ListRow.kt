package feature.skillsearch

import app.search2.SearchResultItem
import app.skills.model.Skill

/**
 * One row of the skill search results: a section header ([type] with the section's [count]) or a
 * found skill, salon or master.
 */
class ListRow(
    val type: RowType? = null,
    val count: Int = 0,
    val skill: Skill? = null,
    val salon: SearchResultItem? = null,
    val master: SearchResultItem? = null
)
