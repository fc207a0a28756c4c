package app.location

import android.location.Address
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import java.io.IOException

/**
 * Address lookups through the platform geocoder, limited to one country given by its two-letter
 * code ("by", "ae", ...). A lookup that fails or finds nothing in that country gives null.
 */
fun Geocoder.findLatLng(address: String, countryCode: String): LatLng? =
    firstMatch(address, countryCode)?.let { LatLng(it.latitude, it.longitude) }

/** The address as the geocoder's locale writes it, e.g. a street typed in Latin letters. */
fun Geocoder.findLocalizedName(address: String, countryCode: String): String? =
    firstMatch(address, countryCode)?.getAddressLine(0)

private fun Geocoder.firstMatch(address: String, countryCode: String): Address? = try {
    @Suppress("DEPRECATION")
    getFromLocationName(address, 5)?.firstOrNull { it.countryCode.equals(countryCode, ignoreCase = true) }
} catch (e: IOException) {
    null
}
