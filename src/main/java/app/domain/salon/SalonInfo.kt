/*
 * Holds a salon's extra profile data as Gson reads it from JSON, compared and hashed across all
 * six fields in the same order. Every constructor parameter has a default, so Kotlin also
 * generates a no-argument constructor, and a key missing from the JSON leaves its default in
 * place.
 */
package app.domain.salon

import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SalonInfo(
        @SerializedName("instagram")
        var instagram: String? = null,

        @SerializedName("site")
        var site: String? = null,

        @SerializedName("is_work_at_client")
        var workAtClient: Boolean? = null,

        @SerializedName("description")
        var description: String? = null,

        @SerializedName("working_time_interval")
        var workTimeInterval: Int = WorkTimeInterval.MEDIUM_30.minutes
) : Serializable {


    /**
     * Declared in the body rather than the constructor, so it can only be set after construction;
     * it is false unless the JSON says otherwise.
     */
    @SerializedName("online_payment_enabled")
    var onlinePaymentEnabled: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalonInfo) return false

        if (instagram != other.instagram) return false
        if (site != other.site) return false
        if (workAtClient != other.workAtClient) return false
        if (description != other.description) return false
        if (workTimeInterval != other.workTimeInterval) return false
        if (onlinePaymentEnabled != other.onlinePaymentEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = instagram?.hashCode() ?: 0
        result = 31 * result + (site?.hashCode() ?: 0)
        result = 31 * result + (workAtClient?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        // workTimeInterval is a non-null Int and goes in as is; the Boolean below adds 1 or 0.
        result = 31 * result + workTimeInterval
        result = 31 * result + (if (onlinePaymentEnabled) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SalonInfo(instagram=$instagram, " +
                "site=$site, " + "workAtClient=$workAtClient, " +
                "description=$description, " +
                "workTimeInterval=$workTimeInterval, " +
                "onlinePaymentEnabled=$onlinePaymentEnabled" + ")"
    }
}
