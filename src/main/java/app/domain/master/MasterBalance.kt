/*
 * Gson-mapped, Serializable balance holding an amount and the next payment time as a raw string,
 * with equals and hashCode over both fields.
 */
package app.domain.master

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MasterBalance : Serializable {

    /**
     * Starts at 0.0 when the key is absent, but an explicit JSON null still makes it null, which
     * hashCode treats as 0.
     */
    @SerializedName("amount")
    var amount: Double? = 0.0

    @SerializedName("next_payment_at")
    var nextPaymentAt: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MasterBalance) return false

        if (amount != other.amount) return false
        if (nextPaymentAt != other.nextPaymentAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = amount?.hashCode() ?: 0
        result = 31 * result + (nextPaymentAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MasterBalance(amount=$amount, nextPaymentAt=$nextPaymentAt)"
    }


}
