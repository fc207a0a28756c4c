/*
 * Gives subclasses reverse and forward geocoding over the geocode repository, and reads the places
 * API key anew on each call.
 */
package app.booking

import app.geocode.GeocodingResponse
import app.geocode.Location2
import app.categories.KeyManager
import app.service.UserService
import app.repository.GeocodeRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

abstract class GeocodingService(authRepository: UserService, private val mapsRepository: GeocodeRepository, private val keyManager: KeyManager) :
	AuthenticatedUseCase(authRepository) {

	fun reverseGeocode(latLng: String): Single<Pair<String?, String?>> {
		val key = keyManager.getPlacesApiKey()
		// Subscribes on a new thread for each subscription and maps the response to a city and
		// country pair.
		return mapsRepository.findContacts(latLng, key)
				.subscribeOn(Schedulers.newThread()).map { GeocodeResponseParser(it) }
	}

	fun geocode(fullAddress: String): Single<Location2> {
		val key = keyManager.getPlacesApiKey()
		// Subscribes on the IO scheduler.
		return mapsRepository.findContactsByPhone(fullAddress, key)
				.subscribeOn(Schedulers.io()).flatMap { response: GeocodingResponse ->
			val location =
				if (response.status == "OK" && response.geoCodingResults?.isNotEmpty() == true) {
					// Only the geometry location of the first result is used.
					response.geoCodingResults?.get(0)?.getGeometry()?.location
				} else {
					null
				}
			if (location != null) {
				Single.just(location)
			} else {
				// A failed status, empty results or a missing location give a default Location2
				// rather than an error, so the Single itself does not show that the lookup failed.
				Single.just(Location2())
			}
		}
	}

	/** geocode under the name the address form reads. */
	fun geocodeAddress(fullAddress: String): Single<Location2> = geocode(fullAddress)
}
