/*
 * Handles the upload response: when there is no error and the JSON has success set to true, it
 * deletes the file of every report in the list it was built with. mode picks the list's element
 * type, CrashReport for COMPARATOR_TYPE_REPORT and AnrReportFile otherwise, and only that first
 * branch checks ErrorLogger and logs Throwables. A missing success field throws JSONException,
 * which is swallowed, so the files stay.
 */
package anr

import analytics2.CrashReport
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import crashguard.ErrorLogger
import kd.AnrReportFile
import org.json.JSONException
import wh.deleteReportFile

internal class ReportUploadCallback(private val mode: Int,
                                    private val validReports: List<*>): GraphRequest.Callback {

    override fun onCompleted(response: GraphResponse) {
        val jsonObj = response.jsonObject
        val error = response.error
        when(mode) {
            COMPARATOR_TYPE_REPORT -> {
                if (ErrorLogger.isDisabled(clazz = AnrReportSender::class.java)) return
                try {
                    if (error == null) {
                        try {
                            // A null body yields null, not true, so nothing is deleted.
                            if (jsonObj?.getBoolean("success") == true) {
                                (validReports as List<CrashReport>).forEach { report ->
                                    deleteReportFile(report.file)
                                }
                            }
                        } catch (jEx: JSONException) {}
                    }
                } catch (th: Throwable) {
                    ErrorLogger.logError(clazz = AnrReportSender::class.java, th = th)
                }
            }
            else -> {
                if (error == null) {
                    try {
                        // Unlike the first branch, a Throwable other than JSONException here
                        // reaches the caller.
                        if (jsonObj?.getBoolean("success") == true) {
                            (validReports as ArrayList<AnrReportFile>).forEach { report ->
                                deleteReportFile(report.file)
                            }
                        }
                    } catch (jEx: JSONException) {}
                }
            }
        }
    }

}
