/*
 * Extends User with admin, contact, profile, address, salon and permission fields. It redirects
 * the inherited rating and feedbackCount to its own fields under user_rating and
 * user_feedback_count. The overrides are final, so Master keeps this mapping.
 */
package app.domain.master

import app.domain.location.LocationAddress
import app.domain.salon.SalonSummary
import com.google.gson.annotations.SerializedName

open class UserAccount : User() {

    @SerializedName("is_admin")
    private var isAdmin: Int? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("big_avatar")
    var bigAvatar: String? = null

    @SerializedName("user_rating")
    private var userRating: Double? = null

    /**
     * Has no backing field of its own: reads and writes go to userRating. A value Gson puts under
     * "rating" stays in User's field and is not returned here.
     */
    final override var rating: Double?
        get() = userRating
        set(rating) {
            this.userRating = rating
        }

    @SerializedName("user_feedback_count")
    private var userFeedbackCount: Int = 0

    /**
     * Same redirect for the count, going to userFeedbackCount, which defaults to 0 when the key is
     * missing.
     */
    final override var feedbackCount: Int
        get() = userFeedbackCount
        set(feedbackCount) {
            this.userFeedbackCount = feedbackCount
        }

    @SerializedName("profile")
    var profile: Profile? = null

    @SerializedName("address")
    var address: LocationAddress? = null

    @SerializedName("last_visited_at")
    var lastVisitedAt: String? = null

    @SerializedName("payment_types")
    var paymentTypes: List<Any?>? = null

    @SerializedName("notification_type_id")
    var notificationTypeId: Int? = null

    @SerializedName("salon_id")
    var salonId: Int? = null

    fun getIsAdmin(): Int? {
        return isAdmin
    }

    fun setIsAdmin(isAdmin: Int?) {
        this.isAdmin = isAdmin
    }

    /**
     * Only 1 counts as admin; null or any other value gives false.
     */
    fun isAdmin(): Boolean {
        return isAdmin == 1
    }

    /** Whether the account belongs to a salon: a salon id that is set and not -1. */
    fun hasSalon(): Boolean = salonId != null && salonId != -1

    @SerializedName("salon")
    var salon: SalonSummary? = null

    @SerializedName("has_salon_invite")
    var hasSalonInvite: Boolean = false

    @SerializedName("can_create_event")
    var canCreateEvent: Boolean = false

    @SerializedName("can_update_event")
    var canUpdateEvent: Boolean = false

    @SerializedName("invite_code")
    var inviteCode: String? = null

    /**
     * Carries no SerializedName, so no JSON key is assigned to it by annotation.
     */
    var extraIds: List<Int>? = null


}
