/*
 * Runs one of three blocking jobs, chosen by kind, as a Callable, casting target and argument to
 * the types that job needs. Kind 0 counts events for a list of statuses through the repository's
 * eventsApi. Kind 1 reverse-geocodes a Location into a pair of city and country. Every other kind
 * answers a pair of nulls.
 */
package app.booking

import android.location.Address
import android.location.Geocoder
import android.location.Location
import logging.Logger
import app.map.SearchMapPresenter
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.google.android.gms.maps.model.LatLng
import main.SearchPresenter
import java.io.IOException
import java.util.concurrent.Callable

class LocationCallable(val kind: Int, val target: Any?, val argument: Any?) :
    Callable<Any?> {
    override fun call(): Any? {
        // A target or argument of the wrong type for the chosen kind throws ClassCastException
        // from these casts.
        return when (kind) {
            0 -> {
                val repository = target as EventRepository
                val statuses = argument as List<EventStatus>
                repository.eventsApi.countStatuses(statuses)
            }

            1 -> {
                // Resolves city and country of the location through the presenter's geocoder
                val presenter = target as SearchPresenter<*>
                val location = argument as Location
                val ids = SearchPresenter.skillIds
                val geocoder: Geocoder? = presenter.geocoder
                val latitude: Double? = location.getLatitude()
                val longitude: Double? = location.getLongitude()
                var city: String? = null
                var country: String? = null
                if (latitude != null && longitude != null) {
                    var addresses: List<Address>? = null
                    // Without a geocoder, no lookup is made and both city and country stay null.
                    if (geocoder != null) {
                        try {
                            // Up to five addresses are requested, but only the first is read.
                            addresses = geocoder.getFromLocation(
                                latitude,
                                longitude, 5
                            )
                        } catch (e: IOException) {
                            Logger.error(e)
                        }
                    }
                    // On an empty result, or when the locality or country of the first address is
                    // missing, the matching part of the pair is null.
                    if (addresses != null && !addresses.isEmpty()) {
                        city = addresses.get(0).getLocality()
                        country = addresses.get(0).getCountryName()
                    }
                }
                Pair(city, country)
            }

            else -> {
                target as SearchMapPresenter<*>
                val location2 = argument as Location
                val defaultLocation: LatLng = SearchMapPresenter.MINSK_LOCATION
                location2.getLatitude()
                location2.getLongitude()
                // Any kind other than 0 or 1 answers Pair(null, null).
                Pair(null, null)
            }
        }
    }
}
