/*
 * One holder class serves two row layouts, chosen by the viewType fixed at construction. Type 0
 * binds a DayInterval as a short weekday name plus its interval text, and every other type binds a
 * LocalDateTime as an hour-minute label and a day-month label. The item is cast to whatever the
 * viewType implies, so the adapter must pair them; a null item returns early.
 */
package app.ui.holder2

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.worktime.DayInterval
import app.booking.ui.DateTimeUtils
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.working_time.DayOfWeek
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class DayOrTimeViewHolder(
    context: Context,
    view: View,
    val viewType: Int
) : BaseViewHolder<Any>(context, view) {

    override fun bind(item: Any?) {
        when (viewType) {
            0 -> {
                // A null item returns here, but a non-null item of another type throws
                // ClassCastException.
                val dayInterval = item as DayInterval? ?: return
                itemView.findViewById<AppCompatTextView>(R.id.tvWeekDayShort)?.setText(
                    when (dayInterval.day) {
                        DayOfWeek.MONDAY -> R.string.monday_short
                        DayOfWeek.TUESDAY -> R.string.tuesday_short
                        DayOfWeek.WEDNESDAY -> R.string.wednesday_short
                        DayOfWeek.THURSDAY -> R.string.thursday_short
                        DayOfWeek.FRIDAY -> R.string.friday_short
                        DayOfWeek.SATURDAY -> R.string.saturday_short
                        DayOfWeek.SUNDAY -> R.string.sunday_short
                    }
                )

                itemView.findViewById<AppCompatTextView>(R.id.tvInterval)?.text = dayInterval.interval
            }

            else -> {
                val time = item as LocalDateTime? ?: return
                itemView.findViewById<AppCompatTextView>(R.id.tvHour)?.text = DateTimeUtils.formatHourMinute(time)

                // The "dd MMM" pattern in the default locale gives, for example, "05 Mar" for 5
                // March in an English locale; the formatter is built again on every bind.
                itemView.findViewById<AppCompatTextView>(R.id.tvDay)?.text =
                    DateTimeUtils.formatDateTime(
                        time,
                        DateTimeFormatter.ofPattern("dd MMM", Locale.getDefault())
                    )

            }
        }
    }
}
