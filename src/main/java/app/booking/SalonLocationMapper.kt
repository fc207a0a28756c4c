/*
 * Saves a salon's address from a geocoded location's latitude and longitude plus the written
 * address fields fixed at construction; SalonAddressResolver uses it after geocoding.
 */
package app.booking

import com.google.android.gms.maps.model.LatLng
import app.geocode.Location2
import io.reactivex.Single

internal class SalonLocationMapper(val salonRepository: SalonUseCase, val salonId: Int, val country: String, val city: String, val street: String, val postalCode: String, private val houseNumber: Int?) : (Location2) -> Single<*> {
    override fun invoke(location: Location2): Single<*> {
        val latLng = LatLng(location.lat, location.lng)
        return salonRepository.updateSalonAddress(salonId, latLng, houseNumber, country, city, street, postalCode)
    }
}
