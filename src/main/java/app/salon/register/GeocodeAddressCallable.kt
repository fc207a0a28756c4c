/*
 * Geocodes "address, city, country" to a LatLng with the presenter's geocoder; saveSalon runs it
 * before CreatePlaceFunction. The country name is resolved to a code, and an unknown name falls
 * back to UAE. Without a geocoder, the Optional wraps null.
 */
package app.salon.register

import app.country.Country as Country2
import app.location.findLatLng
import app.result.Optional
import com.google.android.gms.maps.model.LatLng
import java.util.concurrent.Callable

class GeocodeAddressCallable(
    private val presenter: RegisterSalonPresenter<*>,
    private val address: String,
    private val city: String,
    private val country: String
) : Callable<Optional<LatLng>> {

    override fun call(): Optional<LatLng> {
        val fullAddress = address + ", " + city + ", " + country
        val geocoder = presenter.geocoder
        val result = if (geocoder != null) {
            val resolvedCountry = Country2.CountryCodeResolver.fromName(country)
            val countryCode = (resolvedCountry ?: Country2.UAE).code
            geocoder.findLatLng(fullAddress, countryCode)
        } else {
            null
        }
        return Optional<LatLng?>(result) as Optional<LatLng>
    }
}
