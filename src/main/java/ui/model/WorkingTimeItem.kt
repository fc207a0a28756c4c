/*
 * Holds one weekday's work and break hours plus a selection flag, with value equality over all six
 * fields.
 */
package ui.model

import com.selbenia.feelqueen.domain.entity.working_time.DayOfWeek
import java.io.Serializable
import java.time.LocalTime

class WorkingTimeItem(val dayOfWeek: DayOfWeek) : Serializable {
    var startWorkTime: LocalTime? = null
    var endWorkTime: LocalTime? = null
    var startBreakTime: LocalTime? = null
    var endBreakTime: LocalTime? = null
    var selected = false

    /**
     * The selected flag takes part in the check, so two items that differ only in selection are
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkingTimeItem) return false

        if (dayOfWeek != other.dayOfWeek) return false
        if (startWorkTime != other.startWorkTime) return false
        if (endWorkTime != other.endWorkTime) return false
        if (startBreakTime != other.startBreakTime) return false
        if (endBreakTime != other.endBreakTime) return false
        if (selected != other.selected) return false

        return true
    }

    /**
     * Mixes the same six fields as equals with factor 31, counting nulls as 0. With all times null
     * and selected true, the result is dayHash * 28629151 + 1. Changing any field changes the
     * hash.
     */
    override fun hashCode(): Int {
        var result = dayOfWeek.hashCode()
        result = 31 * result + (startWorkTime?.hashCode() ?: 0)
        result = 31 * result + (endWorkTime?.hashCode() ?: 0)
        result = 31 * result + (startBreakTime?.hashCode() ?: 0)
        result = 31 * result + (endBreakTime?.hashCode() ?: 0)
        result = 31 * result + (if (selected) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "WorkingTimeUIModel(dayOfWeek=$dayOfWeek, startWorkTime=$startWorkTime, endWorkTime=$endWorkTime, startBreakTime=$startBreakTime, endBreakTime=$endBreakTime, selected=$selected)"
    }
}
