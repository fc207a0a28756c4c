/*
 * Parses an address's text latitude and longitude into a LatLng held in a shared reference. The
 * reference is left unchanged when either value is missing, unparsable or exactly 0.0.
 */
package advertlist

import app.domain.location.LocationAddress
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.internal.Ref

internal class LocationParser(
    private val source: LocationAddress,
    private val latLng: Ref.ObjectRef<LatLng>
) : () -> Unit {

    override fun invoke() {
        val latitude = source.lat?.toDoubleOrNull() ?: 0.0
        val longitude = source.lng?.toDoubleOrNull() ?: 0.0
        if (latitude != 0.0 && longitude != 0.0) {
            latLng.element = LatLng(latitude, longitude)
        }
    }
}
