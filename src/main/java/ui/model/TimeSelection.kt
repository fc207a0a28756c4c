/*
 * Serializable date-time paired with a changeable selection flag.
 */
package ui.model

import java.io.Serializable
import java.time.LocalDateTime

class TimeSelection(val time: LocalDateTime, var selected: Boolean) : Serializable
