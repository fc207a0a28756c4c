/*
 * Gson model of a user id with optional enabled and disabled TimeSlot lists, parcelled so that
 * each nullable field keeps its null state.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TemporaryWorkingTime(
    @SerializedName("user_id")
    var userId: Int? = null,
    @SerializedName("enabled")
    var enabledDates: List<TimeSlot>? = null,
    @SerializedName("disabled")
    var disabledDates: List<TimeSlot>? = null,
) : Parcelable {
    /**
     * Every field is preceded by a 0/1 flag. A 0 means null, and nothing else is read for that
     * field. A 1 is followed by the int id, or by a count and that many Serializable TimeSlots.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let {
            parcel.readInt()
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            mutableListOf<TimeSlot>().apply {
                repeat(parcel.readInt()) { add(parcel.readSerializable() as TimeSlot) }
            }
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            mutableListOf<TimeSlot>().apply {
                repeat(parcel.readInt()) { add(parcel.readSerializable() as TimeSlot) }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The properties are mutable vars, so each is copied to a local before the null check to
        // allow a smart cast.
        val userId = userId
        if (userId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userId)
        }
        val enabledDates = enabledDates
        if (enabledDates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(enabledDates.size)
            enabledDates.forEach { parcel.writeSerializable(it) }
        }
        val disabledDates = disabledDates
        if (disabledDates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(disabledDates.size)
            disabledDates.forEach { parcel.writeSerializable(it) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TemporaryWorkingTime> {
        override fun createFromParcel(parcel: Parcel): TemporaryWorkingTime {
            return TemporaryWorkingTime(parcel)
        }

        override fun newArray(size: Int): Array<TemporaryWorkingTime?> {
            return arrayOfNulls(size)
        }
    }
}
