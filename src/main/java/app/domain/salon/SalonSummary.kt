package app.domain.salon

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson field names follow the SerializedName values, not the property names.
 */
open class SalonSummary(id: Int = 0) : Serializable{

    @SerializedName("id")
    var id: Int = id

    /** salon title*/
    @SerializedName("title")
    open var title: String? = null

    /** avatar image*/
    @SerializedName("avatar")
    var avatar: String? = null

    /** phone*/
    @SerializedName("phone")
    var phone: String? = null

    /**
     * Stays -1 when the key is absent and the instance was built with its default constructor.
     */
    @SerializedName("salons_network_id")
    var salonsNetworkId : Int = -1

    /** Salon network's title */
    @SerializedName("network_title")
    var networkTitle: String? = null

    /**
     * Nullable, so a missing rating stays null rather than becoming 0.0.
     */
    @SerializedName("rating")
    var rating: Double? = null

    @SerializedName("feedback_count")
    var feedbackCount : Int = 0

    /** salon currency*/
    @SerializedName("currency_id")
    var currencyId: Int? = null

    @SerializedName("updated_at")
    var updatedAt: String? = null

    @SerializedName("online_payment_enabled")
    var onlinePaymentEnabled : Boolean = false

    /** salon city*/
    @SerializedName("city")
    var city: String? = null

    /** virtual balance*/
    @SerializedName("virtual_balance")
    var virtualBalance: Double? = null

    /** Whether the salon is still active; an event's salon opens as a profile only while it is. */
    @SerializedName("is_active")
    var isActive: Boolean = true
}
