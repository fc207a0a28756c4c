package dates

import app.booking.ui.DateTimeUtils
import com.prointeractive.materialcalendarview.CalendarDay
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Whether the moment falls on the current day; false for none.
 */
fun LocalDateTime?.isToday(): Boolean = DateTimeUtils.isToday(this)

/**
 * The calendar day of the moment, for the calendar's bounds.
 */
fun LocalDateTime.toCalendarLocalDate(): LocalDate = toLocalDate()

/**
 * The calendar's day for the moment, e.g. to select it.
 */
fun LocalDateTime.toCalendarDay(): CalendarDay = CalendarDay.from(this)

/**
 * The earliest day a booking calendar offers: the current one.
 */
fun minCalendarDate(): LocalDateTime = DateTimeUtils.getCurrentDateTime()
