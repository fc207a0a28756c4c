/*
 * Uploads stored ANR reports: sendAnrReports turns each file passing AnrFileFilter(1) into a
 * CrashReport, keeps the valid ones, sorts them with ReportComparator and posts at most five under
 * "anr_reports". A ReportUploadCallback built with the sorted list deletes report files once the
 * server confirms. It returns early when ErrorLogger or ProfileErrorCallback is disabled.
 */
package anr

import analytics2.CrashReport
import ed.AnrFileFilter
import ed.ProfileErrorCallback
import crashguard.ErrorLogger
import org.json.JSONArray
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import wh.getAnrDirectory
import wh.postReports

object AnrReportSender {

    private val sending = AtomicBoolean(false)

    fun sendAnrReports() {
        if (ErrorLogger.isDisabled(clazz = AnrReportSender::class.java)) return
        try {
            if (ProfileErrorCallback.isDisabled()) {
                return
            }
            val directory = getAnrDirectory()
            // A missing directory or a failed listing gives an empty array, so the upload still
            // runs with zero reports.
            val anrFiles = directory?.listFiles(AnrFileFilter(1)) ?: emptyArray()
            val dataList = ArrayList<CrashReport>(anrFiles.size)
            for (file in anrFiles) {
                dataList.add(CrashReport.fromFile(file))
            }
            val validReports = ArrayList<CrashReport>()
            dataList.forEach { report ->
                if (report.isValid()) {
                    validReports.add(report)
                }
            }
            val data = validReports
                    .sortedWith(ReportComparator(COMPARATOR_TYPE_REPORT))

            // For example, eight valid reports put indices 0 to 4, the first five after sorting.
            val reports = JSONArray()
            (0 until min(data.size, 5)).forEach { index ->
                reports.put(data[index])
            }
            postReports("anr_reports",
                    reports,
                    ReportUploadCallback(COMPARATOR_TYPE_REPORT, data))
        } catch (th: Throwable) {
            ErrorLogger.logError(clazz = AnrReportSender::class.java, th = th)
        }
    }

}
