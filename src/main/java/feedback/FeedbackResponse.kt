/*
 * Serializable Gson model of a feedback record with snake_case JSON keys, where equality and
 * hashing cover all ten fields in declaration order.
 */
package feedback

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FeedbackResponse @JvmOverloads constructor(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("master_id")
    val masterId: Int = 0,
    @SerializedName("user_id")
    val userId: Int = 0,
    @SerializedName("feedback")
    val feedback: String? = null,
    @SerializedName("rating")
    val rating: Int = 0,
    @SerializedName("is_master_send")
    val isMasterSend: Boolean = false,
    @SerializedName("is_moderated")
    val isModerated: Int = 0,
    @SerializedName("event_id")
    val eventId: Int = 0,
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @SerializedName("created_at")
    val createdAt: String? = null
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedbackResponse) return false

        if (id != other.id) return false
        if (masterId != other.masterId) return false
        if (userId != other.userId) return false
        if (feedback != other.feedback) return false
        // rating is an Int here, unlike the Double used by the other feedback models, so it
        // compares with plain equality.
        if (rating != other.rating) return false
        if (isMasterSend != other.isMasterSend) return false
        // isModerated is an Int, not a Boolean, so its value is compared and hashed as it stands.
        if (isModerated != other.isModerated) return false
        if (eventId != other.eventId) return false
        if (updatedAt != other.updatedAt) return false
        if (createdAt != other.createdAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + masterId
        result = 31 * result + userId
        result = 31 * result + (feedback?.hashCode() ?: 0)
        result = 31 * result + rating
        // A Boolean adds 1 or 0. Four more multiplications by 31 follow, so two responses
        // differing only in isMasterSend differ in hash by 31^4 = 923521.
        result = 31 * result + (if (isMasterSend) 1 else 0)
        result = 31 * result + isModerated
        result = 31 * result + eventId
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // isMasterSend and isModerated are printed under the labels masterSend and moderated.
        return "FeedbackResponse(id=$id, masterId=$masterId, userId=$userId, feedback=$feedback, " +
            "rating=$rating, masterSend=$isMasterSend, moderated=$isModerated, eventId=$eventId, " +
            "updatedAt=$updatedAt, createdAt=$createdAt)"
    }
}
