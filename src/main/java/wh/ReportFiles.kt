package wh

import com.facebook.FacebookSdk
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/** The directory the ANR and error reports are kept in, or null before the SDK has a context. */
fun getAnrDirectory(): File? = try {
    File(FacebookSdk.getApplicationContext().cacheDir, "instrument").apply { mkdirs() }
} catch (e: RuntimeException) {
    null
}

/** Reads a report file of that directory as JSON; an unreadable one gives null. */
fun readReportFile(name: String): JSONObject? {
    val file = File(getAnrDirectory() ?: return null, name)
    return try {
        JSONObject(file.readText())
    } catch (e: Exception) {
        when (e) {
            is JSONException, is java.io.IOException -> null
            else -> throw e
        }
    }
}

fun deleteReportFile(name: String?): Boolean {
    val dir = getAnrDirectory() ?: return false
    return name != null && File(dir, name).delete()
}

/**
 * Hands the reports to Facebook's instrument endpoint, which can't be reached here: nothing is
 * sent and the callback is not called, so the files stay for a later start, as offline.
 */
@Suppress("UNUSED_PARAMETER")
fun postReports(key: String, reports: org.json.JSONArray, callback: Any) {
}

/** A thread whose stack can be reported: alive, with frames to show. */
fun isValidThread(thread: Thread): Boolean = thread.isAlive && thread.stackTrace.isNotEmpty()
