/*
 * Holds a salon's balance as Gson maps it from JSON: an amount and the last purchase, compared and
 * hashed by both fields together.
 */
package app.domain.salon

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SalonBalance : Serializable {

    @SerializedName("amount")
    var amount: Double? = 0.0

    @SerializedName("last_purchase")
    var lastPurchase: SalonLastPurchase? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalonBalance) return false

        if (amount != other.amount) return false
        if (lastPurchase != other.lastPurchase) return false

        return true
    }

    override fun hashCode(): Int {
        // A null amount or purchase adds 0, which matches equals, where two nulls compare equal.
        var result = amount?.hashCode() ?: 0
        result = 31 * result + (lastPurchase?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SalonBalance(amount=$amount, lastPurchase=$lastPurchase)"
    }
}
