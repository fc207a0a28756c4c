package app.payment

import com.google.gson.annotations.SerializedName

/**
 * Answer of payment/unpaid: how many events are left unpaid, the latest of them and how its last
 * charge ended ("insufficient_funds", "failed", "authorization_error", ...).
 */
class CountResponse {

    @SerializedName("count")
    var count: Int = 0

    @SerializedName("event_id")
    var eventId: Int = 0

    @SerializedName("status")
    var status: String? = null

    /** The unpaid event; 0 when there is none. */
    val id: Int
        get() = eventId
}
