/*
 * Carries salon working days and an optional list of selected dates across Android Parcels. The
 * parcel holds the working-time count and then each SalonWorkingTime as written by its own
 * writeToParcel. After that comes a 0/1 presence flag for selectedDates, followed when 1 by a
 * count and each date as a Serializable. The Parcel constructor reads exactly that order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import java.time.LocalDateTime

data class CalendarWorkTime(
    val workingTime: List<SalonWorkingTime>,
    var selectedDates: List<LocalDateTime>?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        mutableListOf<SalonWorkingTime>().apply { repeat(parcel.readInt()) { add(SalonWorkingTime.CREATOR.createFromParcel(parcel)) }  },
        parcel.readInt().takeIf { it != 0 }?.let {
            mutableListOf<LocalDateTime>().apply { repeat(parcel.readInt()) { add(parcel.readSerializable() as LocalDateTime) } }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(workingTime.size)
        workingTime.forEach {
            it.writeToParcel(parcel, flags)
        }
        // A local copy lets the mutable var be smart-cast to non-null.
        val selectedDates = selectedDates
        if (selectedDates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(selectedDates.size)
            selectedDates.forEach { parcel.writeSerializable(it) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CalendarWorkTime> {
        override fun createFromParcel(parcel: Parcel): CalendarWorkTime {
            return CalendarWorkTime(parcel)
        }

        override fun newArray(size: Int): Array<CalendarWorkTime?> {
            return arrayOfNulls(size)
        }
    }
}
