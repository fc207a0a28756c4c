/*
 * Holds a Stripe account record tied to an owner by id and type, with the Stripe id, a status
 * string and an active flag. Every field is a public var, so code can change it after Gson fills
 * it, and that also changes the hash.
 */
package app.domain.salon

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * StripeAccount
 *
 */
class StripeAccount : Serializable {

    /**
     * ID
     */
    @SerializedName("id")
    var id: Int? = null


    /**
     * Owner ID
     */
    @SerializedName("owner_id")
    var ownerId: Int? = null


    /**
     * Owner Type
     */
    @SerializedName("owner_type")
    var ownerType: String? = null


    /**
     * Stripe ID
     */
    @SerializedName("stripe_id")
    var stripeId: String? = null


    /**
     * status
     */
    @SerializedName("status")
    var status: String? = null


    /**
     * active
     */
    @SerializedName("active")
    var active: Boolean? = false


    /**
     * equals
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StripeAccount) return false
        // All six fields must match; active compares as a nullable Boolean, so null and false
        // differ.
        if (id != other.id) return false
        if (ownerId != other.ownerId) return false
        if (ownerType != other.ownerType) return false
        if (stripeId != other.stripeId) return false
        if (status != other.status) return false
        if (active != other.active) return false
        return true
    }


    /**
     * hashcode
     */
    override fun hashCode(): Int {
        // The hash follows the current field values. Changing a field while the object is in a
        // hash-based set, or is a map key, leaves it stored under its old hash.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (ownerId?.hashCode() ?: 0)
        result = 31 * result + (ownerType?.hashCode() ?: 0)
        result = 31 * result + (stripeId?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (active?.hashCode() ?: 0)
        return result
    }


    /**
     * toString
     */
    override fun toString(): String {
        return "StripeAccount(id=$id, ownerId=$ownerId, ownerType=$ownerType, " +
                "stripeId=$stripeId, status=$status, active=$active)"
    }
}
