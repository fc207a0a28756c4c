/*
 * Receives fused location results for MainFragment: it clears the fragment's updating flag, passes
 * each non-null location to the presenter, then unregisters the fragment's stored callback, so
 * updates stop after the first delivered batch.
 */
package main

import callbacks.LocationResultListener
import com.google.android.gms.location.LocationResult

class LocationUpdateHandler(private val fragment: MainFragment) : LocationResultListener {
    override fun onLocationResult(result: LocationResult?) {
        // Cleared before the null check, so even an empty result ends the updating state.
        fragment.isLocationUpdating = false
        if (result == null) return
        result.locations.forEach { location ->
            if (location != null) {
                fragment.presenter.onLocationChanged(location)
                fragment.presenter.onLocationResolved()
                fragment.locationCallback?.let { callback ->
                    fragment.fusedLocationClient?.removeLocationUpdates(callback)
                }
            }
        }
    }
}
