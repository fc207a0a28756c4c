/*
 * Gson model of one date and its free-time strings that can be passed as a Parcel.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SalonWorkingTime(
    @SerializedName("date")
    var date: String,
    @SerializedName("free_time")
    var freeTime: List<String>,
) : Parcelable {
    /**
     * No-argument constructor giving empty values, so an instance exists before its fields are
     * set.
     */
    constructor() : this("", emptyList())

    /**
     * Reads the string and then the string list, matching writeToParcel. The !! throws if either
     * was missing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createStringArrayList()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeStringList(freeTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SalonWorkingTime> {
        override fun createFromParcel(parcel: Parcel): SalonWorkingTime {
            return SalonWorkingTime(parcel)
        }

        override fun newArray(size: Int): Array<SalonWorkingTime?> {
            return arrayOfNulls(size)
        }
    }
}
