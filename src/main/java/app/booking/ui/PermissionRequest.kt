package app.booking.ui

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.LocationManager
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

/**
 * Checks that location is on for the given activity and, when it is off, asks Play services to let
 * the user turn it on.
 */
class PermissionRequest (val activity: Activity) {

    /**
     * The cast yields null when the service is unavailable, and a null manager is treated the same
     * as GPS being off.
     */
    val locationManager: LocationManager? = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    val settingsClient = LocationServices.getSettingsClient(activity)
    val settingsRequest = LocationRequest.create().apply {
        setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        setInterval(5000L)
    }.let { locationRequest ->
        LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
                .build()
    }


    /**
     * The callback fires only when the GPS provider is already on or the settings check succeeds.
     * On failure the callback is not called. The user's choice arrives in the activity's
     * onActivityResult with request code 1000.
     */
    fun ensureLocationEnabled (callback: PermissionCallback?) {
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // GPS is enabled
            callback?.onLocationEnabled()
        } else {
            // GPS is not enabled
            settingsClient.checkLocationSettings(settingsRequest)
                    .addOnSuccessListener(activity) { callback?.onLocationEnabled() }
                    .addOnFailureListener(activity) { e ->
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Listeners tied to the activity are removed when it stops, so no
                            // dialog is started for a stopped activity.
                            val rae = e as? ResolvableApiException
                            // Show the dialog by calling startResolutionForResult().
                            rae?.startResolutionForResult(activity, 1000)
                        } catch (sie: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }
                    }
        }
    }

}
