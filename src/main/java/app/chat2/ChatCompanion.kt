/*
 * Describes the other side of a chat as a User, adding the visit time, name and salon id that Gson
 * fills from JSON, and exposes the name as the full name.
 */
package app.chat2

import app.domain.master.User
import com.google.gson.annotations.SerializedName

// The int argument is ignored; both constructors end up in User(0).
class ChatCompanion(@Suppress("UNUSED_PARAMETER") ignored: Int): User(0) {

    constructor() : this(0)

    @SerializedName("last_visited_at")
    var lastVisitedAt: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("salon_id")
    var salonId: Int? = null

    /**
     * A missing name gives an empty string rather than null.
     */
    override val fullName: String get() { return name ?: "" }

    /**
     * Equality and hashCode use only the three fields declared here, so companions that differ
     * only in inherited User state compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatCompanion) return false
        if (lastVisitedAt != other.lastVisitedAt) return false
        if (name != other.name) return false
        if (salonId != other.salonId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = lastVisitedAt?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (salonId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ChatCompanion(lastVisitedAt=$lastVisitedAt, name=$name, salonId=$salonId)"
    }

    /** The avatar under the name the chat screen reads. */
    val avatarUrl: String? get() = avatar
}
