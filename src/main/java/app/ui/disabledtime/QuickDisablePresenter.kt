package app.ui.disabledtime

import app.base.BasePresenter
import java.time.LocalDateTime
import java.time.LocalTime

/**
 * What the quick-disable dialog asks of its presenter: the date and the time range to take out of
 * an employee's working time on that date, and the save.
 */
interface QuickDisablePresenter<T : TimeSlotView> : BasePresenter<T> {
    var startTime: LocalTime?
    var endTime: LocalTime?
    fun loadArguments(date: LocalDateTime, title: String, employeeId: Int, salonId: Int)
    fun onDateClicked()
    fun onDateSelected(date: LocalDateTime)
    fun onTimeClicked()
    fun onTimeSelected(type: Int, startTime: LocalTime, endTime: LocalTime, breakText: String?)
    fun loadData()
    fun onApply()
}
