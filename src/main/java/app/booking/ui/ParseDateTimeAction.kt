/*
 * Parses text into the shared target. Bad text throws DateTimeParseException and leaves target
 * unchanged.
 */
package app.booking.ui

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref

internal class ParseDateTimeAction(
    private val target: Ref.ObjectRef<LocalDateTime?>,
    private val text: String,
    private val formatter: DateTimeFormatter
) : () -> Unit {
    override fun invoke() {
        target.element = LocalDateTime.parse(text, formatter)
    }
}
