/*
 * Receives location results for the search fragment, ends its pending state and passes each
 * non-null location to the presenter. When a location arrives while the presenter had none, it
 * reports the location as found and stops further updates.
 */
package app.map

import callbacks.LocationResultListener
import com.google.android.gms.location.LocationResult

class LocationCallback(private val fragment: SearchFragment) : LocationResultListener {
    override fun onLocationResult(locationResult: LocationResult?) {
        // Cleared before the null check, so a null result still ends the pending state.
        fragment.locationPending = false

        if (locationResult == null) return

        for (location in locationResult.locations) {
            if (location != null) {
                // Must be read before setLocation replaces the value; true only when the presenter
                // had no location yet.
                val setLocation = fragment.presenter.getLocation() == null

                fragment.presenter.setLocation(location)

                if (setLocation) {
                    fragment.presenter.onLocationFound()

                    fragment.locationCallback?.let {
                        // The listener is cleared and the callback removed from the location
                        // client, so updates stop after this fix.
                        it.listener = null
                        fragment.locationClient?.removeLocationUpdates(it)
                    }
                }
            }
        }
    }
}
