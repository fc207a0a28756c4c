/*
 * Describes one salon bill as Gson reads it from JSON: its date, amount and currency, plus two
 * file paths. equals and hashCode use the same five fields in the same order, so equal bills
 * always hash alike.
 */
package app.domain.salon

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SalonBills : Serializable {

    @SerializedName("date")
    var date: String? = null

    /**
     * Starts at 0.0 rather than null but stays nullable, so readers must still handle null.
     */
    @SerializedName("amount")
    var amount: Double? = 0.0

    /** salon currency*/
    @SerializedName("currency_id")
    var currencyId: Int? = null

    @SerializedName("bill_path")
    var billPath: String? = null

    @SerializedName("act_path")
    var actPath: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalonBills) return false

        if (date != other.date) return false
        if (amount != other.amount) return false
        if (currencyId != other.currencyId) return false
        if (billPath != other.billPath) return false
        if (actPath != other.actPath) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0 to the running 31-based hash.
        var result = date?.hashCode() ?: 0
        result = 31 * result + (amount?.hashCode() ?: 0)
        result = 31 * result + (currencyId?.hashCode() ?: 0)
        result = 31 * result + (billPath?.hashCode() ?: 0)
        result = 31 * result + (actPath?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SalonBills(date=$date, amount=$amount, currencyId=$currencyId, billPath=$billPath, actPath=$actPath)"
    }
}
