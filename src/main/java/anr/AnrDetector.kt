/*
 * Reports this app's ANRs: isAnrState scans the ActivityManager's processes in error state and,
 * for each NOT_RESPONDING entry whose uid is this app's, captures the main thread's current stack,
 * encodes its frames as a JSON array of strings and sends it as a CrashReport with the entry's
 * short message. The last sent stack is remembered so the same stack is not reported twice in a
 * row. A null process list does nothing, and any Throwable is logged rather than thrown.
 */
package anr

import android.app.ActivityManager
import android.os.Looper
import android.os.Process
import analytics2.CrashReport
import crashguard.ErrorLogger
import app.tutorial.ui.EventLimiter
import org.json.JSONArray
import java.util.concurrent.Executors
import wh.isValidThread

/**
 * Detect Application Not Responding (ANR)
 */
object AnrDetector {

    /**
     * Read once when the object is first used; only error entries carrying this uid are reported.
     */
    private val appUid = Process.myUid()
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private var lastAnrStack = ""
    private val anrLogLimiter = EventLimiter(eventFrequency = 5)

    fun isAnrState(manager: ActivityManager) {
        if (ErrorLogger.isDisabled(clazz = AnrDetector::class.java)) return
        try {
            manager.processesInErrorState?.forEach { processInfo ->
                if (processInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
                        && processInfo.uid == appUid) {
                    val mainThread = Looper.getMainLooper().thread
                    val stackTrace = mainThread.stackTrace
                    val stackTraceJson = JSONArray()
                    for (element in stackTrace) {
                        stackTraceJson.put(element.toString())
                    }
                    // This string is both the report payload and the key compared against
                    // lastAnrStack.
                    val stackTraceString = stackTraceJson.toString()
                    // Avoid sending multiple reports of the same stack trace
                    // from being sent consecutive times
                    if (stackTraceString != lastAnrStack
                            && isValidThread(mainThread)) {
                        // Updated only when a report is sent, so a stack rejected by isValidThread
                        // does not count as the last one.
                        lastAnrStack = stackTraceString
                        CrashReport.create(processInfo.shortMsg, stackTraceString).send()
                    }
                }
            }
        } catch (th: Throwable) {
            ErrorLogger.logError(clazz = AnrDetector::class.java, th = th)
        }
    }

}
