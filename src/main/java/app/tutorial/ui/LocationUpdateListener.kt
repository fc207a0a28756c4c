package app.tutorial.ui

import callbacks.LocationResultListener
import com.google.android.gms.location.LocationResult
import com.selbenia.feelqueen.ui.activities.tutorial.TutorialActivity

/**
 * Hands the latest location fix of each result to the tutorial presenter.
 */
class LocationUpdateListener(private val activity: TutorialActivity) : LocationResultListener {
    override fun onLocationResult(result: LocationResult?) {
        val location = result?.lastLocation ?: return
        activity.requirePresenter().setLocation(location)
    }
}
