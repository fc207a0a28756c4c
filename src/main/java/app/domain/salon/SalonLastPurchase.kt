/*
 * Holds one past purchase, an amount and a payment date read from JSON by Gson, and gives it value
 * semantics, so two instances with equal fields compare and hash alike.
 */
package app.domain.salon

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * SalonLastPurchase
 *
 * Класс, описывающий историю покупок
 */
class SalonLastPurchase : Serializable {

    /**
     * Сумма
     */
    @SerializedName("amount")
    private var amount: Double? = 0.0

    /**
     * Дата покупки
     */
    @SerializedName("payed_at")
    private var payedAt: String? = null


    /**
     * equals
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalonLastPurchase) return false
        // Both fields are private, so only this class reads them; null on both sides counts as
        // equal.
        if (amount != other.amount) return false
        if (payedAt != other.payedAt) return false
        return true
    }


    /**
     * hashcode
     */
    override fun hashCode(): Int {
        var result = amount?.hashCode() ?: 0
        result = 31 * result + (payedAt?.hashCode() ?: 0)
        return result
    }


    /**
     * toString
     */
    override fun toString(): String {
        return "SalonLastPurchase(amount=$amount, payedAt=$payedAt)"
    }
}
