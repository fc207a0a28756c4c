/*
 * Adds a status, a skill count and a skill list to a user as Gson reads an employee from JSON.
 * equals and hashCode look only at these three fields, not at anything inherited from User.
 */
package app.domain.salon

import app.domain.master.User
import com.google.gson.annotations.SerializedName

class SalonEmployee(
    @SerializedName("status")
    var status: String? = null
) : User() {

    @SerializedName("skills_count")
    var skillsCount: Int? = null

    @SerializedName("skills")
    var skills: List<app.skills.model.PivotedSkill>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalonEmployee) return false

        if (status != other.status) return false
        if (skillsCount != other.skillsCount) return false
        if (skills != other.skills) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status?.hashCode() ?: 0
        // skillsCount is already an Int, so it is added directly, with 0 for null.
        result = 31 * result + (skillsCount ?: 0)
        result = 31 * result + (skills?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SalonEmployee(status=$status, skillsCount=$skillsCount, skills=$skills)"
    }
}
