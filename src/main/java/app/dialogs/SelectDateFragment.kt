/*
 * Shows a bottom sheet calendar for choosing a day between today and one year ahead. The date from
 * the "selected_date" argument sets the month shown at start, the highlighted day, and the time of
 * day kept on each new pick. Each tap sends that day at that time to the listener from onAttach.
 * Two inner decorators mark the selected day and today.
 */
package app.dialogs

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.booking.ui.DateTimeUtils
import app.calendar.DefaultDayDecorator
import dates.toCalendarDay as convertToCalendarDay
import app.ui.dismissSafely
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.prointeractive.materialcalendarview.MaterialCalendarView
import com.prointeractive.materialcalendarview.CalendarDay
import com.prointeractive.materialcalendarview.DayViewDecorator
import com.prointeractive.materialcalendarview.DayViewFacade
import java.time.LocalDateTime
import java.time.LocalTime

class SelectDateFragment : BaseBottomSheetDialog() {

    private var listener: Listener? = null
    /**
     * A missing or non-LocalDateTime argument leaves this null; the safe cast then means no day is
     * preselected and new picks fall at midnight.
     */
    private var selectedDate: LocalDateTime? = null

    override fun layoutResId(): Int =
        R.layout.bottom_sheet_select_date

    /**
     * ----------------------------------------------------------------------------------------/
     * Lifecycle
     * ----------------------------------------------------------------------------------------/
     */

    override fun onAttach(context: Context) {
        super.onAttach(context)

        listener = context as? Listener

        // A target fragment implementing Listener replaces the activity as the receiver of picks.
        if (targetFragment is Listener) {
            listener = targetFragment as? Listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        selectedDate = arguments?.getSerializable("selected_date") as? LocalDateTime
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null

        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup
        requireView().findViewById<AppCompatImageView>(R.id.imageClose)?.setOnClickListener {
            dismissSafely()
        }

        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)?.showOtherDates = 2

        // Selectable date range
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)?.let { calendarView ->
            calendarView.state?.let { state ->
                val builder = calendarView.StateBuilder(state)
                // Days before now or after one year ahead cannot be picked. The builder's changes
                // apply only when commit runs.
                builder.minimumDate = CalendarDay.from(DateTimeUtils.now())
                builder.maximumDate = CalendarDay.from(DateTimeUtils.oneYearFromNow())
                builder.commit()
            }
        }

        // SelectedDayDecorator and TodayDecorator are both added, so today can carry its own mark
        // as well as the selection.
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)
                ?.addDecorators(SelectedDayDecorator(context), TodayDecorator(context))

        // Only the day comes from the calendar; the time comes from the preset. With a preset time
        // of 14:30, every picked day arrives at 14:30; without a preset it arrives at 00:00.
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)?.setOnDateChangedListener { _, date, _ ->
            listener?.onDateSelected(date.date.toLocalDate().atTime(selectedDate?.toLocalTime() ?: LocalTime.MIDNIGHT))
        }

        // Both calls follow the preset, so the calendar opens on its month with its day selected.
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)?.setCurrentDate(selectedDate)
        requireView().findViewById<MaterialCalendarView>(R.id.materialCalendarView)?.selectedDate = selectedDate?.convertToCalendarDay()
    }

    /**
     * ----------------------------------------------------------------------------------------/
     * Nested
     * ----------------------------------------------------------------------------------------/
     */

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Loads the accent selector drawable once, when the decorator is built, and exposes it through
     * the drawable override.
     */
    private inner class SelectedDayDecorator(context: Context?) : DefaultDayDecorator(context) {

        /**
         * A null context falls back to the application instance. A NotFoundException from
         * AppCompat is retried with ContextCompat.
         */
        private val selectedBackground: Drawable? = (context ?: FQApplication.instance).let { drawableContext ->
            try {
                AppCompatResources.getDrawable(drawableContext, R.drawable.calendar_day_selector_accent)
            } catch (e: Resources.NotFoundException) {
                ContextCompat.getDrawable(drawableContext, R.drawable.calendar_day_selector_accent)
            }
        }

        override val drawable: Drawable? get() = selectedBackground
    }

    /**
     * Gives today's cell a transparent accent background; this decorator is built the same way as
     * the selected-day one.
     */
    private inner class TodayDecorator(context: Context?) : DayViewDecorator {

        private val todayBackground: Drawable? = (context ?: FQApplication.instance).let { drawableContext ->
            try {
                AppCompatResources.getDrawable(drawableContext, R.drawable.calendar_day_accent_transparent_today)
            } catch (e: Resources.NotFoundException) {
                ContextCompat.getDrawable(drawableContext, R.drawable.calendar_day_accent_transparent_today)
            }
        }

        /**
         * Returns 2 for the day DateTimeUtils.isToday accepts and 1 for every other day.
         */
        override fun getDayType(day: CalendarDay?): Int = if (DateTimeUtils.isToday(day?.date)) 2 else 1

        override fun decorate(view: DayViewFacade) {
            // If the drawable could not be loaded, the day is left unchanged and not marked as
            // decorated.
            todayBackground?.let {
                view.drawables.add(it)
                view.isDecorated = true
            }
        }
    }

    /**
     * ----------------------------------------------------------------------------------------/
     * Interface
     * ----------------------------------------------------------------------------------------/
     */

    interface Listener {
        /**
         * Receives the picked day combined with the preset time, or with midnight when there is
         * none.
         */
        fun onDateSelected(date: LocalDateTime)
    }
}
