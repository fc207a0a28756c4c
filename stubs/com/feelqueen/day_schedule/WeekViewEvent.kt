// Stand-in for the app-private day_schedule module (com.feelqueen.day_schedule, not served):
// what an entry of the schedule shows, built by the app through Builder.
package com.feelqueen.day_schedule

import android.content.Context
import androidx.core.content.ContextCompat
import java.util.Calendar

/** An entry the app hands to WeekView; it turns itself into the event that is drawn. */
interface WeekViewDisplayable<T> {
    val id: Int

    fun toWeekViewEvent(): WeekViewEvent<T>
}

/** A master's column of the schedule. */
class Master(val id: Int, val name: String)

class WeekViewEvent<T> private constructor(
    val data: T,
    val id: Long,
    val title: CharSequence,
    val subtitle: CharSequence?,
    val start: Calendar,
    val end: Calendar,
    val masterId: Int?,
    val movable: Boolean,
    val allDay: Boolean,
    val isPlaceholder: Boolean,
    val style: Style
) {
    class Builder<T>(private val data: T) {
        var id: Long = 0L
        var title: TextSpec = TextSpec.Text("")
        var subtitle: TextSpec? = null
        var start: Calendar? = null
        var end: Calendar? = null
        var masterId: Int? = null
        var movable: Boolean = false
        var allDay: Boolean = false
        var isPlaceholder: Boolean = false
        var style: Style = Style()

        fun build(): WeekViewEvent<T> {
            val s = requireNotNull(start) { "An event needs a start" }
            val e = end ?: s
            return WeekViewEvent(
                data, id, title.text, subtitle?.text, s, e, masterId, movable, allDay, isPlaceholder, style
            )
        }
    }

    sealed class TextSpec {
        abstract val text: CharSequence

        class Text(override val text: CharSequence) : TextSpec()
    }

    sealed class ColorSpec {
        abstract fun resolve(context: Context): Int

        class Resource(private val resId: Int) : ColorSpec() {
            override fun resolve(context: Context) = ContextCompat.getColor(context, resId)
        }
    }

    sealed class DimenSpec {
        abstract fun resolve(context: Context): Float

        class Resource(private val resId: Int) : DimenSpec() {
            override fun resolve(context: Context) = context.resources.getDimension(resId)
        }
    }

    /** Colours, border and padding; backgroundShape 0 plain, 1 to 3 hatched patterns. */
    class Style {
        var textColor: ColorSpec? = null
        var backgroundColor: ColorSpec? = null
        var backgroundShape: Int = 0
        var borderWidth: DimenSpec? = null
        var borderColor: ColorSpec? = null
        var padding: DimenSpec? = null
    }
}
