// Stand-in for the Facebook SDK's crash/ANR report (instrument data) that R8 merged into the app: one
// report file of the instrument directory (wh.getAnrDirectory), read as JSON. Nothing is sent: the
// upload (wh.postReports) answers as offline. A new ANR report is kept as such a file for the next upload.
package analytics2

import org.json.JSONObject
import java.io.File

class CrashReport private constructor(val file: String?, private val json: JSONObject?) {

    val timestamp: Long? = json?.takeIf { it.has("timestamp") }?.optLong("timestamp")

    /** A report is sent only with its time, its reason and the stack it was taken from. */
    fun isValid(): Boolean = timestamp != null && json?.optString("reason", null) != null &&
            json.optString("stack_trace", null) != null

    /** The report's JSON, as the list of reports to upload holds it. */
    override fun toString(): String = json?.toString() ?: ""

    /** Keeps the report in the instrument directory, where AnrReportSender picks it up for upload. */
    fun send() {
        val dir = wh.getAnrDirectory() ?: return
        if (file != null && json != null) File(dir, file).writeText(json.toString())
    }

    companion object {
        /** A new ANR report: now, with its [reason] and the [stackTrace] (a JSON array of frames). */
        @JvmStatic
        fun create(reason: String?, stackTrace: String): CrashReport {
            val timestamp = System.currentTimeMillis() / 1000
            return CrashReport("anr_log_$timestamp.json", JSONObject().put("timestamp", timestamp)
                .put("reason", reason).put("stack_trace", stackTrace))
        }

        /** An unreadable file gives a report without content, which is not valid. */
        @JvmStatic
        fun fromFile(file: File): CrashReport = CrashReport(file.name, try {
            JSONObject(file.readText())
        } catch (e: Exception) {
            null
        })
    }
}
