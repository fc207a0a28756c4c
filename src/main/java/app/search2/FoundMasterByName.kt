/*
 * Maps one user entry of a name search from JSON, using the "name", "type" and "parent_skills"
 * keys, and exposes them as a User through the SearchResultItem getters. Absent keys leave the
 * fields null.
 */
package app.search2

import app.domain.master.User
import app.skills.model.SkillCategory

import com.google.gson.annotations.SerializedName

data class FoundMasterByName(
    @SerializedName("name") private val name: String? = null,
    @SerializedName("type") private val type: String? = null,
    @SerializedName("parent_skills") private val categories: List<SkillCategory>? = null
) : SearchResultItem, User() {
    override fun getType(): String? {
        return type
    }

    override fun getCategories(): List<SkillCategory>? {
        return categories
    }

    override fun getName(): String? {
        return name
    }
}
