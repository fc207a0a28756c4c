package app.search2

import app.skills.model.SkillCategory

/**
 * Common view shared by masters and salons found by name.
 */
interface SearchResultItem {
    fun getId(): Int
    fun getName(): String?
    fun getCity(): String?
    fun getAvatar(): String?
    fun getRating(): Double?
    fun getFeedbackCount(): Int
    fun getType(): String?
    fun getCategories(): List<SkillCategory>?
}
