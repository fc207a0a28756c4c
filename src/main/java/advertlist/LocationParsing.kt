package advertlist

import app.domain.location.LocationAddress
import com.google.android.gms.maps.model.LatLng

/**
 * The address's stored coordinates. Throws when it holds none or they are not numbers, so the
 * caller falls back to the geocoder.
 */
internal fun parseLocationAddress(address: LocationAddress): LatLng =
    LatLng(checkNotNull(address.lat).toDouble(), checkNotNull(address.lng).toDouble())
