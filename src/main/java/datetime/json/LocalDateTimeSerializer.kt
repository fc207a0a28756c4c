/*
 * Writes LocalDateTime values as JSON strings in the same double-colon pattern that
 * LocalDateTimeDeserializer reads, so the output can be parsed back.
 */
package datetime.json

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class LocalDateTimeSerializer : JsonSerializer<LocalDateTime> {
    override fun serialize(src: LocalDateTime?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // Seconds are kept but fractions of a second are dropped, so only whole-second values come
        // back exactly equal.
        return JsonPrimitive(format.format(src))
    }

    companion object {
        @JvmField
        val format: DateTimeFormatter = DateTimeFormatter.ofPattern("d::MMM::uuuu HH::mm::ss")
            .withLocale(Locale.ENGLISH)

    }
}
