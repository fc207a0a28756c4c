/*
 * Do-nothing callback taking an event and its rectangle.
 */
package app.calendar2

import android.graphics.RectF

internal object EmptyRectCallback : (CalendarEvent, RectF) -> Unit
{
    override operator fun invoke(
        event: CalendarEvent,
        rectF: RectF
    ) = Unit
}
