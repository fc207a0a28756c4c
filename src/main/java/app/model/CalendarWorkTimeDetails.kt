/*
 * Holds working time, a slot length in minutes, and optional lists of dates and of enabled or
 * disabled TimeSlot intervals, and moves them between components as a Parcel. writeToParcel and
 * the Parcel constructor must keep the same field order, because the parcel carries no field
 * names. fillAvailableTimes turns TimeSlot intervals into individual slot start times, using
 * workingInterval as the step.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import app.booking.ui.DateTimeUtils
import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import java.time.LocalDateTime

data class CalendarWorkTimeDetails(
    val workingTime: WorkingTime,
    val nextEventsDates: List<LocalDateTime>? = null,
    val workingInterval: Int = WorkTimeInterval.MEDIUM_30.minutes,
    val selectedDates: List<LocalDateTime>? = null,
    val additionalEnableTime: ArrayList<LocalDateTime> = ArrayList(),
    val additionalDisabledTime: ArrayList<LocalDateTime> = ArrayList(),
    val enabledWorkInterval: List<TimeSlot>? = null,
    val disabledWorkIntervals: List<TimeSlot>? = null,
) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel wrote them. Each nullable list starts with a
     * 0/1 flag, where 0 yields null and no count is read.
     */
    constructor(parcel: Parcel) : this(
        workingTime = parcel.readSerializable() as WorkingTime, // Read serializable WorkingTime
        nextEventsDates = if (parcel.readInt() == 0) null else {
            mutableListOf<LocalDateTime>().apply {
                repeat(parcel.readInt()) { add(parcel.readSerializable() as LocalDateTime) } // Read each nextEventDate
            }
        },
        workingInterval = parcel.readInt(),
        selectedDates = if (parcel.readInt() == 0) null else {
            mutableListOf<LocalDateTime>().apply {
                repeat(parcel.readInt()) { add(parcel.readSerializable() as LocalDateTime) }
            }
        },
        additionalEnableTime = ArrayList<LocalDateTime>().apply {
            // The two additional-time lists are never null, so only a count precedes their items,
            // with no flag.
            repeat(parcel.readInt()) { add(parcel.readSerializable() as LocalDateTime) }
        },
        additionalDisabledTime = ArrayList<LocalDateTime>().apply {
            repeat(parcel.readInt()) { add(parcel.readSerializable() as LocalDateTime) }
        },
        enabledWorkInterval = if (parcel.readInt() == 0) null else {
            mutableListOf<TimeSlot>().apply {
                // TimeSlot goes through Java serialization here, so it has to remain Serializable.
                repeat(parcel.readInt()) { add(parcel.readSerializable() as TimeSlot) }
            }
        },
        disabledWorkIntervals = if (parcel.readInt() == 0) null else {
            mutableListOf<TimeSlot>().apply {
                repeat(parcel.readInt()) { add(parcel.readSerializable() as TimeSlot) }
            }
        },
    )

    /**
     * Each nullable list is written as flag 0, or as flag 1 followed by its size and its items.
     * Changing this order without changing the constructor corrupts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(workingTime) // Write workingTime as Serializable
        if (nextEventsDates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(nextEventsDates.size)
            nextEventsDates.forEach { parcel.writeSerializable(it) }
        }
        parcel.writeInt(workingInterval)
        if (selectedDates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(selectedDates.size)
            selectedDates.forEach { parcel.writeSerializable(it) }
        }
        parcel.writeInt(additionalEnableTime.size)
        additionalEnableTime.forEach { parcel.writeSerializable(it) }
        parcel.writeInt(additionalDisabledTime.size)
        additionalDisabledTime.forEach { parcel.writeSerializable(it) }
        if (enabledWorkInterval == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(enabledWorkInterval.size)
            enabledWorkInterval.forEach { parcel.writeSerializable(it) }
        }
        if (disabledWorkIntervals == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(disabledWorkIntervals.size)
            disabledWorkIntervals.forEach { parcel.writeSerializable(it) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Adds every slot start of each interval, stepping by workingInterval minutes
    fun fillAvailableTimes(
        list: ArrayList<LocalDateTime>,
        intervals: List<TimeSlot>
    ) {
        // Appends to the caller's list without clearing or de-duplicating it, so overlapping
        // intervals produce repeated times.
        intervals.forEach {
            // An interval whose start fails to parse is skipped. One whose end fails to parse
            // throws a NullPointerException from the !! on the next line.
            var startTime = DateTimeUtils.parseDateTime(it.startTime) ?: return@forEach
            val endTime = DateTimeUtils.parseDateTime(it.endTime)!!
            var condition = true
            while (condition) {
                // The end is exclusive. With workingInterval 30 and an interval from 10:00 to
                // 11:00, 10:00 and 10:30 are added, and then 11:00 stops the loop.
                if (startTime < endTime) {
                    list.add(startTime)
                    startTime = startTime.plusMinutes(workingInterval.toLong())
                } else condition = false
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CalendarWorkTimeDetails> {
        override fun createFromParcel(parcel: Parcel): CalendarWorkTimeDetails {
            return CalendarWorkTimeDetails(parcel)
        }

        override fun newArray(size: Int): Array<CalendarWorkTimeDetails?> {
            return arrayOfNulls(size)
        }
    }
}
