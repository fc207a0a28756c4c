/*
 * Serializable pair of a count and a list of LocalDateTime values.
 */
package app.model

import java.io.Serializable
import java.time.LocalDateTime

class CalendarDates(val count: Int, val dates: List<LocalDateTime>) : Serializable
