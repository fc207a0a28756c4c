/*
 * Parses text as a LocalTime into the shared target. Bad text throws DateTimeParseException and
 * leaves target unchanged.
 */
package app.booking.ui

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref

internal class ParseTimeAction(
    private val target: Ref.ObjectRef<LocalTime?>,
    private val text: String,
    private val formatter: DateTimeFormatter
) : () -> Unit {
    override fun invoke() {
        target.element = LocalTime.parse(text, formatter)
    }
}
