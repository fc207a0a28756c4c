/*
 * Declares what a calendar presenter offers its view. It reacts to changes in the visible range,
 * date, time and filters, loads masters and events, and manages selection and loading state.
 */
package app.calendar2

import app.base.BasePresenter
import app.domain.event.Event2
import app.mvp.view.BaseView
import java.time.LocalDateTime
import java.util.Calendar

interface CalendarPresenter<T : BaseView> : BasePresenter<T>
{
    /**
     * Receives the first and last dates the calendar shows, plus the selected date;
     * VisibleRangeListener passes null when the widget or a selection is absent.
     */
    fun onVisibleRangeChanged(
        firstVisibleDate: Calendar,
        lastVisibleDate: Calendar, selectedDate: LocalDateTime?
    )

    fun onEventRemoved(event: Event2?)
    fun onStart()
    fun onStop()
    fun onDateChanged(date: LocalDateTime)
    fun onTimeSelected(timeOrdinal: Int?)
    fun showEventDetails(event: Event2?)
    fun selectDate(date: LocalDateTime, alignFirstSlot: Boolean, pressButton: Boolean)
    fun onRefresh()
    fun onEventChosen(event: Event2?)
    fun findDayIndex(date: LocalDateTime): Int
    fun showNoEvents()
    fun onMasterSelected(id: Int?)
    fun onEmployeeSelected(id: Int?)
    fun onServiceSelected(id: Int?)
    fun reloadEvents()
    fun onNameEntered(name: String?)
    fun onPhoneEntered(phone: String?)
    fun onViewResumed()
    fun setLoading(loading: Boolean)
    fun loadMasters()
    fun onCalendarDateChosen(date: Calendar, position: Int?)
    fun clearSelection()
}
