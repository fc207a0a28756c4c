package main

import android.location.Location
import app.found.FoundProvider
import format.DistanceFormatter

/**
 * Stores on the provider's address how far it lies from [location], in kilometres; an address
 * without coordinates keeps no distance.
 */
fun DistanceFormatter.setDistance(location: Location, provider: FoundProvider) {
    val address = provider.location ?: return
    val lat = address.lat?.toDoubleOrNull()
    val lng = address.lng?.toDoubleOrNull()
    if (lat == null || lng == null) {
        address.distance = null
        return
    }
    val result = FloatArray(1)
    Location.distanceBetween(location.latitude, location.longitude, lat, lng, result)
    address.distance = result[0] / 1000.0
}
