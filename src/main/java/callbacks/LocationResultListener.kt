package callbacks

import com.google.android.gms.location.LocationResult

/**
 * Receives the locations a [LocationCallbackAdapter] is handed.
 */
interface LocationResultListener {
    fun onLocationResult(result: LocationResult?)
}
