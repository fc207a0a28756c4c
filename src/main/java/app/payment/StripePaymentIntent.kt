/*
 * Carries the four strings needed to start a Stripe setup: setup intent, ephemeral key, customer
 * and publishable key. All four are decoded from JSON and are non-null, and they travel through
 * the parcel as four strings in declaration order.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StripePaymentIntent(
    @SerializedName("setupIntent") var setupIntent: String,
    @SerializedName("ephemeralKey") val ephemeralKey: String,
    @SerializedName("customer") val customer: String,
    @SerializedName("publishableKey") val publishableKey: String
) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel writes them. Each !! throws on a null, and
     * reordering either side silently swaps values such as the customer and the key.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(setupIntent)
            writeString(ephemeralKey)
            writeString(customer)
            writeString(publishableKey)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StripePaymentIntent> {
        override fun createFromParcel(parcel: Parcel) = StripePaymentIntent(parcel)
        override fun newArray(size: Int) = arrayOfNulls<StripePaymentIntent?>(size)
    }
}
