// Stand-in for Crashlytics' report coordinator (see FirebaseCrashlytics): reports can't reach Crashlytics' server here; a send task tells whether a report went out.
package com.google.firebase.crashlytics.internal.common

import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport

class SessionReportingCoordinator {
    @Volatile
    var sentReports = 0
        private set

    fun onReportSendComplete(task: Task<*>): Boolean {
        if (!task.isSuccessful) return false
        sentReports++
        return true
    }

    companion object {
        /** Orders a report's custom attributes by their keys. */
        @JvmStatic
        fun b(first: CrashlyticsReport.CustomAttribute, second: CrashlyticsReport.CustomAttribute): Int =
            first.key.compareTo(second.key)
    }
}
