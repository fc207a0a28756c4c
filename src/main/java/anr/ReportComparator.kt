/*
 * Orders report objects by a kind code: the constants select how compare casts its arguments and
 * which rule it applies. Kinds 0 and 1 compare CrashReport and AnrReportFile timestamps, placing
 * the later one first; kind 2 and any other kind hand the pair to library methods. The same codes
 * serve as ReportUploadCallback's mode.
 */
package anr

import analytics2.CrashReport
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.stripe.android.core.networking.AnalyticsRequestV2
import crashguard.ErrorLogger
import kd.AnrReportFile

internal const val COMPARATOR_TYPE_REPORT = 0
internal const val COMPARATOR_TYPE_ANR_REPORT_FILE = 1
internal const val COMPARATOR_TYPE_CUSTOM_ATTRIBUTE = 2

internal class ReportComparator(private val kind: Int) : Comparator<Any> {

    override fun compare(o1: Any?, o2: Any?): Int {
        when (kind) {
            COMPARATOR_TYPE_REPORT -> {
                // These casts sit outside the try, so passing another type throws
                // ClassCastException to the sorter.
                val report1 = o1 as CrashReport
                val report2 = o2 as CrashReport
                // When disabled every pair compares equal, and the stable sortedWith keeps the
                // input order.
                if (ErrorLogger.isDisabled(clazz = AnrReportSender::class.java)) return 0
                try {
                    val t1 = report1.timestamp
                    val t2 = report2.timestamp
                    // Newer reports come first
                    return if (t1 == null || t2 == null) {
                        // If t1 is null the result is -1, even when t2 is null too; only a null t2
                        // alone gives 1.
                        if (t1 == null) -1 else 1
                    } else {
                        // Reversed order: timestamps t1 = 100 and t2 = 200 give a positive result,
                        // so o2, the later one, sorts first.
                        t2.compareTo(t1)
                    }
                } catch (th: Throwable) {
                    ErrorLogger.logError(clazz = AnrReportSender::class.java, th = th)
                    return 0
                }
            }
            COMPARATOR_TYPE_ANR_REPORT_FILE -> {
                val t1 = (o1 as AnrReportFile).timestamp
                val t2 = (o2 as AnrReportFile).timestamp
                // Newer reports come first
                return if (t1 == null || t2 == null) {
                    if (t1 == null) -1 else 1
                } else {
                    t2.compareTo(t1)
                }
            }
            COMPARATOR_TYPE_CUSTOM_ATTRIBUTE -> {
                return SessionReportingCoordinator.b(o1 as CrashlyticsReport.CustomAttribute,
                        o2 as CrashlyticsReport.CustomAttribute)
            }
            else -> {
                return AnalyticsRequestV2.a(o1, o2)
            }
        }
    }

}
