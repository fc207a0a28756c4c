/*
 * A skill that Gson reads together with a salon id and the salon's list of skills.
 */
package app.skills.model

import com.google.gson.annotations.SerializedName

class SalonSkills : Skill() {
    @SerializedName("salon_id")
    var salonId = 0

    @SerializedName("skills")
    var skills: List<Skill>? = null
}
