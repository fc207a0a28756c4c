package callbacks

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

/**
 * The callback handed to the location client; it passes each result on to [listener]. Clearing
 * the listener stops results from reaching the screen that set it.
 */
class LocationCallbackAdapter(var listener: LocationResultListener?) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        listener?.onLocationResult(result)
    }
}
