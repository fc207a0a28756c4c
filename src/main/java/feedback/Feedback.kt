/*
 * Serializable feedback record that Gson maps from JSON, with field-by-field equality and a
 * matching hash. Several JSON keys differ from the property names, such as feedbackId for id and
 * the avtor-prefixed keys for the author fields.
 */
package feedback

import app.domain.master.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Feedback @JvmOverloads constructor(
    @SerializedName("feedbackId")
    val id: Int = 0,
    @SerializedName("event_id")
    val eventId: Int = 0,
    @SerializedName("feedbackDate")
    var date: String? = null,
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("rating")
    var rating: Double = 0.0,
    @SerializedName("avtorName")
    val authorName: String? = null,
    @SerializedName("avtorAvatar")
    val authorAvatar: String? = null,
    @SerializedName("avtorId")
    val authorId: Int = 0,
    @SerializedName("salon_id")
    val salonId: Int? = null,
    val master: User? = null
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Feedback) return false

        if (id != other.id) return false
        if (eventId != other.eventId) return false
        if (date != other.date) return false
        if (text != other.text) return false
        // compareTo rather than == makes NaN equal NaN and 0.0 differ from -0.0, which agrees with
        // the Double hashCode used below.
        if (rating.compareTo(other.rating) != 0) return false
        if (authorName != other.authorName) return false
        if (authorAvatar != other.authorAvatar) return false
        if (authorId != other.authorId) return false
        if (salonId != other.salonId) return false
        // master has no @SerializedName, so its JSON key follows the Gson naming policy in use,
        // and its equality and hash come from User.
        if (master != other.master) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + eventId
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + rating.hashCode()
        result = 31 * result + (authorName?.hashCode() ?: 0)
        result = 31 * result + (authorAvatar?.hashCode() ?: 0)
        result = 31 * result + authorId
        result = 31 * result + (salonId?.hashCode() ?: 0)
        result = 31 * result + (master?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The author fields are printed under their JSON spellings rather than their property
        // names.
        return "Feedback(id=$id, eventId=$eventId, date=$date, text=$text, rating=$rating, " +
            "avtorName=$authorName, avtorAvatar=$authorAvatar, avtorId=$authorId, " +
            "salonId=$salonId, master=$master)"
    }
}
