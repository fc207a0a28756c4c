package booking

import app.mvp.view.BaseView
import app.search2.ResultKind
import com.prointeractive.materialcalendarview.HourMinute
import ui.model.SelectableOption
import ui.model.TimeSelection
import java.time.LocalTime
import java.util.ArrayList
import java.util.HashMap

/**
 * The screen contract that the schedule presenter and its subscribers call to update the calendar,
 * hours, breaks and masters.
 */
interface ScheduleView : BaseView {
    fun setupHours()
    fun resetCalendarListener()
    fun showContent(visible: Boolean)
    fun refreshHours()
    fun disablePastDateClicks()
    fun setSaveEnabled(enabled: Boolean)
    fun setMasters(masters: ArrayList<SelectableOption>?)
    fun openTimePicker(hour: Int, toLocalTime: LocalTime, toNextInterval: LocalTime, minute: Int, toLocalTime1: LocalTime, toNextInterval1: LocalTime)
    fun setWorkingTimeInterval(hours: String?)
    fun setErrorVisible(visible: Boolean)
    fun setGuideVisible(visible: Boolean)
    fun setHoursVisible(visible: Boolean)
    fun refreshCalendar()
    fun openGuide(type: ResultKind?)
    /**
     * Entries in the hours list may be null.
     */
    fun setHours(hours: MutableList<TimeSelection?>?)
    fun notifyWorkingTimeChanged()
    fun uncheckDayOff()
    fun setBreakGroupVisible(visible: Boolean)
    fun setRemoveBreakVisible(visible: Boolean)
    fun refreshMasters()
    fun setupMasters()
    fun setWorkingTimeVisible(visible: Boolean)
    /**
     * Keys are English short weekday names such as "Mon", and each value holds that weekday's slot
     * start times.
     */
    fun setSpecialDates(map: HashMap<String, ArrayList<HourMinute>>)
    fun setBreakInterval(toPickerTime: String?)
}
