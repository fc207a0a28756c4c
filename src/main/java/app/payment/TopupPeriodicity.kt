/*
 * Describes one top-up periodicity option with its minimum amount, output fee and currency, plus a
 * userSelected flag. That flag has no @SerializedName, so Gson maps it by its Kotlin name.
 * Nullable numbers are parcelled as a 0/1 presence flag followed by the value, and the Boolean is
 * parcelled as an Int.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TopupPeriodicity(
    @SerializedName("topup_periodicity") val periodicity: Int,
    @SerializedName("min") val min: Double?,
    @SerializedName("output_fee") val outputFee: Double?,
    @SerializedName("currency_id") val currencyId: Int?,
    var userSelected: Boolean
) : Parcelable {
    /** [userSelected] under the name the payment screens read. */
    val isUserSelected: Boolean get() = userSelected

    /**
     * Reads periodicity, then min, outputFee and currencyId each behind its flag, then
     * userSelected, where any nonzero Int means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(periodicity)
            if (min == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(min)
            }
            if (outputFee == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(outputFee)
            }
            if (currencyId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(currencyId)
            }
            // userSelected is written as 1 or 0, matching the != 0 test on read. It goes last, so
            // it sits after all the flagged fields.
            writeInt(if (userSelected) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopupPeriodicity> {
        override fun createFromParcel(parcel: Parcel) = TopupPeriodicity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<TopupPeriodicity?>(size)
    }
}
