/*
 * Deletes four files from the app's files directory on the first call, then stores a flag so that
 * later calls do nothing until app data is cleared.
 */
package app.migration

import android.content.Context
import com.selbenia.feelqueen.FQApplication
import java.io.File

/** Deletes stale data files once and records that in shared preferences. */
class LegacyDataCleaner(val application: FQApplication) : () -> Unit {
    override fun invoke() {
        val prefs = application.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE)
        // Checks only that the key exists.
        if (! prefs.contains("fixed")) {
            val files = arrayOf<File>(
                File(application.filesDir, "ZoomTables.data"),
                File(application.filesDir, "SavedClientParameters.data.cs"),
                File(
                    application.filesDir,
                    "DATA_ServerControlledParametersManager.data." + application.packageName
                ),
                File(
                    application.filesDir,
                    "DATA_ServerControlledParametersManager.data.v1." + application.packageName
                )
            )

            for (file in files) {
                file.delete()
            }
            // Set even if a delete failed or the file was missing, since delete() only returns
            // false; apply() writes asynchronously.
            prefs.edit().putBoolean("fixed", true).apply()
        }
    }

}
