/*
 * Serializable Gson model of feedback carrying optional master, user and salon ids, a list of
 * skills, and embedded master and client users, with equality and hashing over all eleven fields.
 */
package feedback

import app.domain.master.User
import app.skills.model.Skill
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FeedbackV2 @JvmOverloads constructor(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("event_id")
    val eventId: Int = 0,

    @SerializedName("master_id")
    var masterId: Int? = null,
    @SerializedName("user_id")
    var userId: Int? = null,
    @SerializedName("salon_id")
    var salonId: Int? = null,

    @SerializedName("created_at")
    var createdAt: String? = null,
    @SerializedName("feedback")
    var text: String? = null,
    @SerializedName("rating")
    var rating: Double = 0.0,
    @SerializedName("skills")
    val skills: List<Skill>? = null,

    @SerializedName("master")
    val master: User? = null,
    @SerializedName("user")
    val client: User? = null
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedbackV2) return false

        if (id != other.id) return false
        if (eventId != other.eventId) return false
        if (masterId != other.masterId) return false
        if (userId != other.userId) return false
        if (salonId != other.salonId) return false
        if (createdAt != other.createdAt) return false
        if (text != other.text) return false
        // compareTo keeps equality consistent with the Double hash: NaN equals NaN, and 0.0 does
        // not equal -0.0.
        if (rating.compareTo(other.rating) != 0) return false
        // Lists compare element by element in order, so the same skills in a different order make
        // two feedbacks unequal.
        if (skills != other.skills) return false
        if (master != other.master) return false
        if (client != other.client) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + eventId
        // A null id hashes like 0, so masterId null and masterId 0 share a hash even though equals
        // tells them apart.
        result = 31 * result + (masterId ?: 0)
        result = 31 * result + (userId ?: 0)
        result = 31 * result + (salonId ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + rating.hashCode()
        // The skills hash depends on each Skill's own hashCode and on list order.
        result = 31 * result + (skills?.hashCode() ?: 0)
        result = 31 * result + (master?.hashCode() ?: 0)
        result = 31 * result + (client?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // createdAt is printed under the label date.
        return "FeedbackV2(id=$id, eventId=$eventId, masterId=$masterId, userId=$userId, " +
            "salonId=$salonId, date=$createdAt, text=$text, rating=$rating, " +
            "skills=$skills, master=$master, client=$client)"
    }
}
