/*
 * Formats the held date with the held format and stores the text in the shared reference when
 * invoked.
 */
package app.booking.ui

import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref

class DateFormatAction(private val target: Ref.ObjectRef<String?>, private val format: SimpleDateFormat, private val date: Date) : Function0<Unit> {
    override fun invoke() {
        target.element = format.format(date)
    }
}
