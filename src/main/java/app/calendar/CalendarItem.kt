package app.calendar

import android.content.Context
import androidx.core.content.ContextCompat
import java.util.Calendar

/**
 * One block on the day schedule: the data it stands for, its time range, the master column it sits
 * in (none for a single-master schedule) and how it is drawn. Made through [Builder]; the day
 * schedule (com.feelqueen.day_schedule.WeekView) draws these.
 */
class CalendarItem<T> private constructor(
    val data: T,
    val id: Long,
    val title: TextSpec?,
    val subtitle: TextSpec?,
    val start: Calendar?,
    val end: Calendar?,
    val masterId: Int?,
    val movable: Boolean,
    val allDay: Boolean,
    val isPlaceholder: Boolean,
    val style: Style
) {

    class Builder<T>(private val data: T) {
        var id: Long = 0L
        var title: TextSpec? = null
        var subtitle: TextSpec? = null
        var start: Calendar? = null
        var end: Calendar? = null
        var masterId: Int? = null
        var movable: Boolean = false
        var allDay: Boolean = false
        var isPlaceholder: Boolean = false
        var style: Style = Style()

        fun build(): CalendarItem<T> =
            CalendarItem(data, id, title, subtitle, start, end, masterId, movable, allDay, isPlaceholder, style)
    }

    sealed class TextSpec {
        abstract val text: CharSequence

        class Text(override val text: CharSequence) : TextSpec()
    }

    sealed class ColorSpec {
        abstract fun resolve(context: Context): Int

        class Resource(val colorRes: Int) : ColorSpec() {
            override fun resolve(context: Context) = ContextCompat.getColor(context, colorRes)
        }
    }

    sealed class DimenSpec {
        abstract fun resolve(context: Context): Float

        class Resource(val dimenRes: Int) : DimenSpec() {
            override fun resolve(context: Context) = context.resources.getDimension(dimenRes)
        }
    }

    /**
     * Colours and sizes are resource ids; backgroundShape picks the fill pattern (0 plain).
     */
    class Style {
        var textColor: ColorSpec? = null
        var backgroundColor: ColorSpec? = null
        var backgroundShape: Int = 0
        var borderWidth: DimenSpec? = null
        var borderColor: ColorSpec? = null
        var padding: DimenSpec? = null
    }
}
