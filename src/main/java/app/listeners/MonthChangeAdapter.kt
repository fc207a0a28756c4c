package app.listeners

import androidx.fragment.app.Fragment
import app.calendar2.CalendarFragment
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.prointeractive.materialcalendarview.CalendarDay
import com.prointeractive.materialcalendarview.MaterialCalendarView
import com.prointeractive.materialcalendarview.OnMonthChangedListener

/**
 * One listener serves the calendar's month changes and the paywall's Adapty replies. kind picks the
 * branch, and target must have the type that branch casts to, or a ClassCastException is thrown.
 * A kind with no branch does nothing.
 */
class MonthChangeAdapter(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : OnMonthChangedListener, ResultCallback<AdaptyResult<*>> {

    override fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay) {
        when (kind) {
            // The month the user paged to becomes the presenter's date.
            8 -> (target as CalendarFragment).presenter.onDateChanged(date.date)
        }
    }

    override fun onResult(result: AdaptyResult<*>) {
        when (kind) {
            // Restored purchases close the paywall as a purchase does; an error leaves it open.
            9 -> if (result is AdaptyResult.Success) (target as Fragment).activity?.onBackPressed()
        }
    }
}
