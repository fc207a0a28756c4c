/*
 * Supplies a default calendar decorator that reports day type 2 for every day and sets the day
 * view's background from the drawable property. The constructor resolves the selector drawable
 * using the application instance when no context is given. The base drawable getter throws, so
 * decorate only works on subclasses that override drawable.
 */
package app.calendar

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.prointeractive.materialcalendarview.CalendarDay
import com.prointeractive.materialcalendarview.DayViewDecorator
import com.prointeractive.materialcalendarview.DayViewFacade

open class DefaultDayDecorator(context: Context?) : DayViewDecorator {

    init {
        // the selector drawable is only resolved here, the result is not kept
        val drawableContext = context ?: FQApplication.getInstance()
        try {
            AppCompatResources.getDrawable(drawableContext, R.drawable.calendar_day_selector)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getDrawable(drawableContext, R.drawable.calendar_day_selector)
        }
    }

    override fun getDayType(day: CalendarDay?): Int = 2

    override fun decorate(view: DayViewFacade) {
        // If an override returns null, decorate returns early and leaves the view's background
        // unchanged.
        view.setBackgroundDrawable(drawable ?: return)
    }

    /**
     * Overridden by subclasses. The base getter throws NullPointerException, which decorate does
     * not catch.
     */
    open val drawable: Drawable?
        get() {
            throw NullPointerException()
        }
}
