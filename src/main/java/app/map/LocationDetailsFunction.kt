/*
 * Maps the repository's reverse-geocode reply, a city and country pair, into LocationDetails; the
 * country code comes from Country.resolve, and the position is the original Location's rather than
 * the geocoder's.
 */
package app.map

import android.location.Location
import app.country.Country
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import io.reactivex.functions.Function

/** Reverse-geocodes a location ("latitude,longitude") into its city and country. */
class LocationDetailsFunction(private val presenter: SearchMapPresenter<*>, private val location: Location) :
    Function<String, Single<LocationDetails>> {
    /**
     * A null country gives an empty name, and a country that Country.resolve does not know gives
     * an empty code.
     */
    override fun apply(latLng: String): Single<LocationDetails> =
        presenter.repository.reverseGeocode(latLng).map { (city, country) ->
            LocationDetails(
                country.orEmpty(),
                Country.resolve(country)?.code.orEmpty(),
                city,
                LatLng(location.latitude, location.longitude)
            )
        }
}
