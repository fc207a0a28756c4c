/*
 * Declares the presenter contract of the schedule screen, built on BasePresenter for a view type
 * T. It covers the per-day checks the calendar asks for and the actions user input drives: picking
 * a master, day, hour, time range or break, saving, refreshing and switching mode.
 */
package booking

import app.base.BasePresenter
import app.mvp.view.BaseView
import com.prointeractive.materialcalendarview.CalendarDay
import ui.model.SelectableOption
import ui.model.TimeSelection
import java.time.LocalDateTime
import java.time.LocalTime

interface BookingView<T : BaseView?> : BasePresenter<T> {
    fun showDefaultTimePicker()
    fun hasAvailableSlots(day: CalendarDay?): Boolean
    fun isDayWorking(day: CalendarDay?): Boolean
    fun loadAvailableTimes()
    fun clearBreakSelection()
    fun onDateSelected(date: LocalDateTime, selected: Boolean)
    fun toggleHour(time: TimeSelection)
    fun selectMaster(master: SelectableOption)
    fun onDayClicked(day: CalendarDay)
    fun saveSchedule(value: Boolean)
    fun onRefresh()
    fun onTimeRangeChanged(index: Int, start: LocalTime?, end: LocalTime?)
    fun showMode()
    fun setMasterId(id: Int)
    fun setModeByName(name: String?)
    fun showBreakPicker()
}
