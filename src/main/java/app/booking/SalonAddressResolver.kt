/*
 * Saves a salon's address and ignores the SalonInfo it receives. With usable coordinates it
 * updates directly. Otherwise it geocodes the street, city and country text and updates with the
 * coordinates found.
 */
package app.booking

import app.domain.salon.SalonInfo
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single

internal class SalonAddressResolver(val salonId: Int, val salonRepository: SalonUseCase, private val latLng: LatLng?, private val houseNumber: Int?, val street: String, val city: String, val country: String, val postalCode: String) : (SalonInfo) -> Single<*> {
    override fun invoke(info: SalonInfo): Single<*> {
        // A latitude or longitude of exactly 0.0 counts as missing, so a point at (0.0, 12.5) is
        // geocoded again.
        return if (latLng != null && latLng.latitude != 0.0 && latLng.longitude != 0.0) {
            salonRepository.updateSalonAddress(salonId, latLng, houseNumber, country, city, street, postalCode)
        } else {
            // Without usable coordinates, geocode the written address first
            val address = "$street, $city, $country"
            val geocoded = salonRepository.geocode(address)
            val mapper = SalonLocationMapper(salonRepository, salonId, country, city, street, postalCode, houseNumber)
            geocoded.flatMap { mapper(it) }
        }
    }
}
