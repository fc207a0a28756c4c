package app.geo

import android.location.Address
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import logging.Logger
import java.io.IOException

/**
 * The first of up to five geocoder matches for [text] that lies in the country [countryCode]
 * (lower case, as Country codes are); null when there is none or the lookup fails.
 */
private fun findInCountry(geocoder: Geocoder, text: String, countryCode: String): Address? {
    val addresses: List<Address>? = try {
        geocoder.getFromLocationName(text, 5)
    } catch (e: IOException) {
        Logger.error(e)
        null
    }
    return addresses?.firstOrNull { it.countryCode?.lowercase() == countryCode }
}

/**
 * The address as the geocoder writes it in its own language, or null when it finds none.
 */
fun localize(geocoder: Geocoder, text: String, countryCode: String): String? =
    findInCountry(geocoder, text, countryCode)?.getAddressLine(0)

/**
 * Where the geocoder places the address, or null when it finds none.
 */
fun resolveLatLng(geocoder: Geocoder, address: String, countryCode: String): LatLng? =
    findInCountry(geocoder, address, countryCode)?.let { LatLng(it.latitude, it.longitude) }
