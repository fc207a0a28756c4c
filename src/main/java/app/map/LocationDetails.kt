/*
 * Serializable location record; country and country code default to empty, city and coordinates to
 * null.
 */
package app.map

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

data class LocationDetails(
    val country: String = "",
    val countryCode: String = "",
    val city: String? = null,
    val latLng: LatLng? = null
) : Serializable
