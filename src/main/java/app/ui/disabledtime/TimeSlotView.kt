/*
 * Contract that TimeSlotPresenter drives: it shows the title, date text, time range and time
 * pickers, and receives the applied day through showSelectedDate.
 */
package app.ui.disabledtime

import app.mvp.view.BaseView
import java.time.LocalDateTime
import java.time.LocalTime

interface TimeSlotView : BaseView {
    fun showTimeRange(timeRange: String?)
    fun showTitle(title: String?)
    fun showTimePickers(
            type: Int, startTimeDefault: LocalTime, endTimeDefault: LocalTime,
            minute: Int, startTime: LocalTime, endTime: LocalTime
    )
    fun showDate(selectedDate: LocalDateTime?)
    fun showDateText(dateText: String)
    fun showSelectedDate(date: String)
}
