/*
 * Serializable holder of a start and end Calendar and an optional master id.
 */
package app.calendar2

import java.io.Serializable
import java.util.Calendar

data class DisabledIntervalModel(
    val startTime: Calendar,
    val endTime: Calendar,
    val masterId: Int?
) : Serializable
