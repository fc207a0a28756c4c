/*
 * Wraps the single link string returned when an account is created. Gson reads it from the JSON
 * key "link", and it travels as a Parcelable.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StripeCreateAccountResponse(
    @SerializedName("link") var link: String
) : Parcelable {
    /**
     * The !! throws if the parcel holds a null string; writeToParcel only ever writes the non-null
     * link.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(link)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StripeCreateAccountResponse> {
        override fun createFromParcel(parcel: Parcel) = StripeCreateAccountResponse(parcel)
        override fun newArray(size: Int) = arrayOfNulls<StripeCreateAccountResponse?>(size)
    }
}
