/*
 * Asks the activity's presenter to load the salon at position, passing the enabled flag unchanged.
 */
package app.salon.register

import com.selbenia.feelqueen.ui.activities.register_salon.RegisterSalonActivity

class SalonSelectRunnable(
    private val activity: RegisterSalonActivity,
    private val enabled: Boolean,
    private val position: Int,
): Runnable {
    override fun run() {
        activity.presenter.loadSalon(position, enabled)
    }
}
