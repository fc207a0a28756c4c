/*
 * Turns Gson JSON strings into LocalDateTime values using one pattern: day, English month
 * abbreviation, year and 24-hour time, each part separated by double colons.
 */
package datetime.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class LocalDateTimeDeserializer : JsonDeserializer<LocalDateTime> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LocalDateTime {
        // A null element becomes an empty string, which the parse rejects with a
        // DateTimeParseException.
        return LocalDateTime.parse(json?.asString ?: "", format)
    }

    companion object {
        @JvmField
        val format: DateTimeFormatter = DateTimeFormatter.ofPattern("d::MMM::uuuu HH::mm::ss")
            .withLocale(Locale.ENGLISH)

    }
}
