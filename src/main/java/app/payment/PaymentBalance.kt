/*
 * Holds an account balance with its last top-up date, currency and top-up periodicity. Gson fills
 * it from JSON, and it travels between Android components as a Parcelable. topupPeriodicityDays
 * has no @SerializedName, so Gson maps it by its Kotlin name.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PaymentBalance(
    @SerializedName("balance") var balance: Double,
    @SerializedName("last_topup_date") val lastTopupDate: String?,
    @SerializedName("currency") val currency: String?,
    @SerializedName("currency_id") val currencyId: Int?,
    var topupPeriodicityDays: Int?
) : Parcelable {
    /**
     * Reads values strictly in write order. Kotlin evaluates arguments left to right, which keeps
     * each flag paired with the value after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeDouble(balance)
            writeString(lastTopupDate)
            writeString(currency)
            if (currencyId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(currencyId)
            }
            if (topupPeriodicityDays == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The !! is needed because topupPeriodicityDays is a var, so Kotlin cannot
                // smart-cast it after the null check.
                writeInt(topupPeriodicityDays!!)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentBalance> {
        override fun createFromParcel(parcel: Parcel) = PaymentBalance(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PaymentBalance?>(size)
    }
}
