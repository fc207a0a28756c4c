/*
 * Models one purchase record from JSON: the amount, currency, payment date, the ids of the payment
 * type, account and bill, and the nested payment account. Only amount, currencyId and payedAt can
 * be read from outside; the rest are private and serve equality, hashing and toString. All three
 * methods walk the same eight fields in the same order.
 */
package app.domain.salon

import app.payment.PaymentAccount

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * SalonPurchases
 *
 * Покупка
 */
class SalonPurchases : Serializable {

    /**
     * ID
     */
    @SerializedName("id")
    private val id: Int? = null

    /**
     * Сумма
     */
    @SerializedName("amount")
    val amount: Double? = 0.0


    /**
     * Валюта
     */
    @SerializedName("currency_id")
    val currencyId: Int? = null


    /**
     * Дата покупки
     */
    @SerializedName("payed_at")
    val payedAt: String? = null

    /**
     * Payment Type ID
     */
    @SerializedName("payment_type_id")
    private val paymentTypeId: Int? = null


    /**
     * Payment Account ID
     */
    @SerializedName("payment_account_id")
    private val paymentAccountId: Int? = null


    /**
     * Bill ID
     */
    @SerializedName("bill_id")
    private val billId: Int? = null


    /**
     * Payment Account
     */
    @SerializedName("payment_account")
    private val paymentAccount: PaymentAccount? = null


    /**
     * equals
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalonPurchases) return false
        // The id is compared like any other field, so two records with the same id but different
        // amounts are unequal.
        if (id != other.id) return false
        if (amount != other.amount) return false
        if (currencyId != other.currencyId) return false
        if (payedAt != other.payedAt) return false
        if (paymentTypeId != other.paymentTypeId) return false
        if (paymentAccountId != other.paymentAccountId) return false
        if (billId != other.billId) return false
        // The nested account is compared through PaymentAccount's own equals.
        if (paymentAccount != other.paymentAccount) return false
        return true
    }


    /**
     * hashcode
     */
    override fun hashCode(): Int {
        // The hash folds eight fields with a factor of 31, and null counts as 0. With every field
        // null the result is 0. With only id = 5 it is 5 times 31 to the seventh power, wrapped to
        // Int on overflow.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (amount?.hashCode() ?: 0)
        result = 31 * result + (currencyId?.hashCode() ?: 0)
        result = 31 * result + (payedAt?.hashCode() ?: 0)
        result = 31 * result + (paymentTypeId?.hashCode() ?: 0)
        result = 31 * result + (paymentAccountId?.hashCode() ?: 0)
        result = 31 * result + (billId?.hashCode() ?: 0)
        result = 31 * result + (paymentAccount?.hashCode() ?: 0)
        return result
    }


    /**
     * toString
     */
    override fun toString(): String {
        return "SalonPurchases(id=$id, amount=$amount, currencyId=$currencyId, " +
                "payedAt=$payedAt, paymentTypeId=$paymentTypeId, " +
                "paymentAccountId=$paymentAccountId, billId=$billId, " +
                "paymentAccount=$paymentAccount)"
    }
}
