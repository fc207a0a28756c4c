/*
 * Shared view of a found master or salon; name, type and categories come through functions.
 */
package app.search2

import app.skills.model.SkillCategory

interface SearchResultItem {
    val id: Int
    fun getName(): String?
    val city: String?
    val avatar: String?
    val rating: Double?
    val feedbackCount: Int
    fun getType(): String?
    fun getCategories(): List<SkillCategory>?
}
