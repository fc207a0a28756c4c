package app.map

import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Geocodes a typed address into location details in the given city. The country stays the one
 * found last; an address that can't be found (0, 0) has no position.
 */
class AddressDetailsFunction(private val presenter: SearchMapPresenter<*>, private val city: String?, private val address: String) :
    Function<String, Single<LocationDetails>> {
    override fun apply(fullAddress: String): Single<LocationDetails> =
        presenter.repository.geocode(fullAddress).map { location ->
            val found = presenter.locationDetails
            LocationDetails(
                found?.country.orEmpty(),
                found?.countryCode.orEmpty(),
                city,
                if (location.lat == 0.0 && location.lng == 0.0) null else LatLng(location.lat, location.lng)
            )
        }
}
