package app.worktime

import app.mvp.view.BaseView
import java.time.LocalDateTime

/**
 * View for weekly working intervals and suggested booking times.
 */
interface ScheduleView : BaseView {
    fun showEmpty(isEmpty: Boolean)
    fun showWeekdays(weekdays: ArrayList<DayInterval>)
    fun showSuggestedDates(workInterval: List<LocalDateTime>)
    fun setHasTimes(hasTimes: Boolean)
    fun reloadUser()

    /** A guest picked a time: the sign-in comes first. */
    fun showPanelWithDefaults(protected: Boolean)
}
