package logging

import android.util.Log

/**
 * Log lines of the event-upload transport. Each component passes its own name, which becomes
 * part of the tag.
 */
object TransportLog {

    fun tag(name: String): String = "Transport.$name"

    fun error(name: String, message: String, throwable: Throwable) {
        Log.e(tag(name), message, throwable)
    }

    /**
     * Writes the value into the format (one %s) at debug level, only when that level is on.
     */
    fun logFormatted(name: String, value: Any?, format: String) {
        val tag = tag(name)
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, value))
        }
    }
}
