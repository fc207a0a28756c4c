/*
 * Carries a salon's legal entity data: a tax number, a name and two status strings, mapped from
 * JSON keys by Gson. Equality, hashing and text output are all built over the same four fields, so
 * equal objects hash alike.
 */
package app.domain.salon

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * SalonLegal
 *
 * Юридическое лицо
 */
class SalonLegal : Serializable {

    /**
     * ИНН
     */
    @SerializedName("inn")
    val inn: String? = null

    /**
     * Название лицо
     */
    @SerializedName("name")
    val name: String? = null

    /**
     * Онлайн оплата
     */
    @SerializedName("online_payment_status")
    val onlinePaymentStatus: String? = null

    /**
     * Документ
     */
    @SerializedName("document_status")
    val documentStatus: String? = null

    /**
     * equals
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalonLegal) return false
        // Fields are checked in declaration order, and the first difference returns false; null
        // equals null.
        if (inn != other.inn) return false
        if (name != other.name) return false
        if (onlinePaymentStatus != other.onlinePaymentStatus) return false
        if (documentStatus != other.documentStatus) return false
        return true
    }


    /**
     * hashcode
     */
    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash, with null
        // adding 0, so four null fields give 0.
        var result = inn?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (onlinePaymentStatus?.hashCode() ?: 0)
        result = 31 * result + (documentStatus?.hashCode() ?: 0)
        return result
    }

    /**
     * toString
     */
    override fun toString(): String {
        return "SalonLegal(inn=$inn, name=$name, onlinePaymentStatus=$onlinePaymentStatus, documentStatus=$documentStatus)"
    }
}
