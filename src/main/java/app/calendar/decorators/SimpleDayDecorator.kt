package app.calendar.decorators

import android.content.Context
import app.calendar.CalendarDayDecorator
import java.time.LocalDateTime

/**
 * Marks today on the month calendar with the plain today drawables, whatever today holds.
 */
open class SimpleDayDecorator(context: Context?) : CalendarDayDecorator(context) {
    override fun getDayTypeToday(calendarDay: LocalDateTime): Int = 0
}
