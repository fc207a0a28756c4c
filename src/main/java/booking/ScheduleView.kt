/*
 * Declares the screen the schedule presenter drives: calendar redraws and special dates, the hour
 * and master lists, the working-time and break controls, the time picker, the guide and the
 * visibility of panels. The default members only forward to one abstract member each, so an
 * implementer supplies just the abstract set. Some forwards change meaning: hideSubmitButton
 * disables saving, setSelectionEnabled shows or hides the hours, and setSaveButtonVisible toggles
 * the working-time block.
 */
package booking

import app.mvp.view.BaseView
import app.search2.ResultKind
import com.prointeractive.materialcalendarview.HourMinute
import ui.model.SelectableOption
import ui.model.TimeSelection
import java.time.LocalTime
import java.util.ArrayList
import java.util.HashMap

interface ScheduleView : BaseView {
    fun setupHours()
    fun resetCalendarListener()
    fun showContent(visible: Boolean)
    fun refreshHours()
    fun disablePastDateClicks()
    fun setSaveEnabled(enabled: Boolean)
    fun setMasters(masters: ArrayList<SelectableOption>?)
    fun openTimePicker(type: Int, start: LocalTime, end: LocalTime, intervalMinutes: Int, selectedStart: LocalTime?, selectedEnd: LocalTime?)
    fun setWorkingTimeInterval(hours: String?)
    fun setErrorVisible(visible: Boolean)
    fun setGuideVisible(visible: Boolean)
    fun setHoursVisible(visible: Boolean)
    fun refreshCalendar()
    fun openGuide(type: ResultKind)
    fun setHours(hours: List<TimeSelection>)
    fun notifyWorkingTimeChanged()
    fun setUncheckDayOffChecked()
    fun setBreakGroupVisible(visible: Boolean)
    fun setRemoveBreakVisible(visible: Boolean)
    fun refreshMasters()
    fun setupMasters()
    fun setWorkingTimeVisible(visible: Boolean)
    /**
     * SlotsSubscriber passes a map from English short weekday names such as "Mon" to that day's
     * slot start times, with no entry for days that have no intervals.
     */
    fun setSpecialDates(map: HashMap<*, *>)
    fun setBreakInterval(toPickerTime: String?)

    // The names the schedule presenter calls, each the member above that does that job.
    fun showTimeText(text: String?) = setWorkingTimeInterval(text)
    /**
     * The time range text shown here is the break interval's text.
     */
    fun setTimeRangeText(text: String?) = setBreakInterval(text)
    fun showTimePicker(type: Int, start: LocalTime, end: LocalTime, intervalMinutes: Int, selectedStart: LocalTime?, selectedEnd: LocalTime?) =
        openTimePicker(type, start, end, intervalMinutes, selectedStart, selectedEnd)
    fun showHourSlots(hours: List<TimeSelection>) = setHours(hours)
    fun refreshHourList() = refreshHours()
    fun showMode(mode: ResultKind) = openGuide(mode)
    /**
     * Salon mode sets up the master list, while user mode sets up the hours.
     */
    fun showSalonMode() = setupMasters()
    fun showUserMode() = setupHours()
    fun showMasterSelection() = refreshMasters()
    // The calendar's master decorator reads the loaded master schedules.
    fun showMasters() = refreshCalendar()
    fun onSelectionCleared() = resetCalendarListener()
    fun hideSubmitButton() = setSaveEnabled(false)
    // Called with false when a (re)load starts: the error panel goes away.
    fun setLoading(loading: Boolean) = setErrorVisible(loading)
    /**
     * An empty state is shown as the guide.
     */
    fun setEmptyState(empty: Boolean) = setGuideVisible(empty)
    fun setClearVisible(visible: Boolean) = setRemoveBreakVisible(visible)
    fun setBreakVisible(visible: Boolean) = setBreakGroupVisible(visible)
    fun setSelectionEnabled(enabled: Boolean) = setHoursVisible(enabled)
    fun setSaveButtonVisible(visible: Boolean) = setWorkingTimeVisible(visible)
}
