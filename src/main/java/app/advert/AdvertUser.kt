/*
 * Extends User so that Gson fills rating and feedback count from the user_rating and
 * user_feedback_count keys. The annotations sit on private backing fields, and the overridden
 * properties forward to those fields. It also adds an address.
 */
package app.advert

import app.domain.location.LocationAddress
import app.domain.master.User
import com.google.gson.annotations.SerializedName

class AdvertUser : User() {
    @SerializedName("user_rating")
    private var rating2: Double? = null

    override var rating: Double?
        get() = rating2
        set(value) { rating2 = value }

    @SerializedName("user_feedback_count")
    private var feedbackCount2: Int = 0

    override var feedbackCount: Int
        get() = feedbackCount2
        set(feedbackCount) { feedbackCount2 = feedbackCount }

    @SerializedName("address")
    var address: LocationAddress? = null

    /**
     * equals and hashCode use the same three fields, rating2, feedbackCount2 and address, so equal
     * users always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdvertUser) return false
        if (rating2 != other.rating2) return false
        if (feedbackCount2 != other.feedbackCount2) return false
        if (address != other.address) return false
        return true
    }

    override fun hashCode(): Int {
        var result = rating2?.hashCode() ?: 0
        result = 31 * result + feedbackCount2
        result = 31 * result + (address?.hashCode() ?: 0)
        return result
    }

    override fun toString() =
        "AdvertUser(rating=$rating2, feedbackCount=$feedbackCount2, locationAddress=$address)"
}
