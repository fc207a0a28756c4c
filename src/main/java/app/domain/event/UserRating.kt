package app.domain.event

import app.domain.master.User
import com.google.gson.annotations.SerializedName

// The constructor argument is not used; the base user is always created with 0.
class UserRating(@Suppress("UNUSED_PARAMETER") id: Int = 0) : User(0) {
    /**
     * Gson fills this from the "user_rating" key; stays null when the key is absent.
     */
    @SerializedName("user_rating")
    private var rating: Double? = null

    override fun getRating(): Double? {
        return rating
    }

    override fun setRating(rating: Double?) {
        this.rating = rating
    }

    /**
     * Equality and hash use only the rating, so two EventUsers with equal ratings compare equal
     * whatever the base User fields hold.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserRating) return false
        return rating == other.rating
    }

    override fun hashCode(): Int {
        return rating?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "UserRating(rating=$rating)"
    }
}
