/*
 * Registers both adapters on one Gson instance. It checks that a date written out reads back
 * equal, and that an ISO-shaped string is rejected.
 */
package datetime.json

import com.google.gson.GsonBuilder
import java.time.LocalDateTime
import java.time.format.DateTimeParseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Dates kept in the app's preferences go through this pair, as SharedPrefStore registers it. */
class LocalDateTimeJsonTest {
    /**
     * Both adapters are registered for one type: Gson writes with the serializer and reads with
     * the deserializer.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeSerializer())
        .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeDeserializer())
        .create()

    @Test
    fun storedDateReadsBackAsWritten() {
        val start = LocalDateTime.of(2026, 3, 7, 9, 5, 30)
        val json = gson.toJson(start)
        // The day is not zero-padded (7), the month is a short name, and every separator is a
        // double colon.
        assertEquals("\"7::Mar::2026 09::05::30\"", json)
        assertEquals(start, gson.fromJson(json, LocalDateTime::class.java))
    }

    @Test
    fun dateInAnotherShapeIsRefused() {
        assertThrows(DateTimeParseException::class.java) {
            // The ISO form does not match the pattern, so parsing throws instead of returning a
            // date.
            gson.fromJson("\"2026-03-07T09:05:30\"", LocalDateTime::class.java)
        }
    }
}
