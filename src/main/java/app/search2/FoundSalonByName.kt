/*
 * Maps one salon entry of a name search from JSON; the "name" key fills the inherited title, which
 * getName then returns, so both SalonSummary and SearchResultItem read one value.
 */
package app.search2

import app.domain.salon.SalonSummary
import app.skills.model.SkillCategory

import com.google.gson.annotations.SerializedName

data class FoundSalonByName(
    @SerializedName("name") override var title: String? = null,
    @SerializedName("type") private val type: String? = null,
    @SerializedName("parent_skills") private val categories: List<SkillCategory>? = null
) : SearchResultItem, SalonSummary() {
    override fun getType(): String? {
        return type
    }

    override fun getCategories(): List<SkillCategory>? {
        return categories
    }

    override fun getName(): String? {
        return title
    }
}
