package app.tutorial.ui

import android.Manifest
import androidx.core.app.ActivityCompat
import com.selbenia.feelqueen.ui.activities.tutorial.TutorialActivity

/**
 * The OK action of the tutorial's permission explanations: kind 0 asks for fine location (request
 * code 204), kind 1 for notifications (205); the activity's onRequestPermissionsResult goes on
 * from there.
 */
class PermissionRequestTask(private val activity: TutorialActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 204)
            else -> ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 205)
        }
    }
}
