/*
 * Forwards the calendar's first and last visible dates, with the date currently selected in the
 * fragment's calendar widget, to the fragment's presenter.
 */
package app.calendar2

import com.selbenia.feelqueen.R
import com.prointeractive.materialcalendarview.MaterialCalendarView
import java.util.Calendar

internal class VisibleRangeListener(private val presenter: CalendarFragment) : (Calendar, Calendar) -> Unit
{
    override operator fun invoke(
        firstVisibleDate: Calendar,
        lastVisibleDate: Calendar
    )
    {
        presenter.apply {
            val selectedDate = (findCachedViewById(R.id.materialCalendarView) as MaterialCalendarView?)
                ?.selectedDate?.date

            // Inside apply, this.presenter is the fragment's own presenter, not the listener's
            // field of the same name.
            this.presenter.onVisibleRangeChanged(
                firstVisibleDate,
                lastVisibleDate,
                selectedDate
            )
        }
    }
}
