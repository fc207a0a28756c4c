/*
 * Groups working time, a slot interval, optional enabled and disabled TimeSlot lists and upcoming
 * event dates into one Serializable value.
 */
package app.model

import java.io.Serializable
import java.time.LocalDateTime

data class MasterWorkingTimeDetails(
    val workingTime: WorkingTime,
    val workingInterval: Int,
    val enabledIntervals: List<TimeSlot>?,
    val disabledIntervals: List<TimeSlot>?,
    val nextEventsDates: List<LocalDateTime>,
) : Serializable
