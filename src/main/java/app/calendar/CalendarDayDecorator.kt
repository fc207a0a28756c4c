/*
 * Styles the current day in a calendar view. The constructor loads two drawables for today, a
 * plain one and a checked one, using the application context when no context is passed. getDayType
 * returns 1 for any day other than today; for today it asks the subclass's getDayTypeToday with
 * today's date and maps the answer to 3 or 2. decorate adds whichever drawables loaded to the
 * view, plus a white text span with the plain one. Subclasses supply only getDayTypeToday.
 */
package app.calendar

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.style.ForegroundColorSpan
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import java.time.LocalDateTime
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.prointeractive.materialcalendarview.CalendarDay
import com.prointeractive.materialcalendarview.DayViewDecorator
import com.prointeractive.materialcalendarview.DayViewFacade

abstract class CalendarDayDecorator(context: Context?) : DayViewDecorator {
    private var todayDrawable: Drawable? = null
    private var todayCheckedDrawable: Drawable? = null
    /**
     * Captured once at construction, so a decorator that outlives midnight still compares every
     * day against the day it was created on.
     */
    private val today: CalendarDay = CalendarDay.today()

    init {
        // Each drawable falls back to the application context. On Resources.NotFoundException, the
        // same id is loaded again with ContextCompat.c_2.b.
        val todayContext = context ?: FQApplication.getAppContext()
        todayDrawable =
            try {
                AppCompatResources.getDrawable(todayContext, R.drawable.calendar_day_today_blue)
            } catch (e: Resources.NotFoundException) {
                ContextCompat.getDrawable(todayContext, R.drawable.calendar_day_today_blue)
            }
        val checkedContext = context ?: FQApplication.getAppContext()
        todayCheckedDrawable =
            try {
                AppCompatResources.getDrawable(checkedContext, R.drawable.calendar_day_today_blue_checked)
            } catch (e: Resources.NotFoundException) {
                ContextCompat.getDrawable(checkedContext, R.drawable.calendar_day_today_blue_checked)
            }
    }

    override fun getDayType(
        day: CalendarDay?
    ): Int {
        // Uses CalendarDay equality, so a null day is never today and also gets type 1.
        if (today != day) {
            return 1
        }
        // The subclass's answer is remapped: 1 or 2 gives 3, and any other value, for example 0 or
        // 5, gives 2.
        return when (this.getDayTypeToday(today.date)) {
            1, 2 -> 3
            else -> 2
        }
    }

    override fun decorate(view: DayViewFacade) {

        if (todayDrawable != null) {
            view.drawables.add(todayDrawable!!)
            view.isDecorated = true
            val colorSpan: ForegroundColorSpan = ForegroundColorSpan(Color.WHITE)
            view.spans.add(DayViewFacade.Span(colorSpan))
            view.isDecorated = true
        }

        // When both drawables loaded, both are added, with the checked one after the plain one.
        if (todayCheckedDrawable != null) {
            view.drawables.add(todayCheckedDrawable!!)
            view.isDecorated = true
        }
    }

    /**
     * Get day today type
     */
    protected abstract fun getDayTypeToday(calendarDay: LocalDateTime): Int
}
