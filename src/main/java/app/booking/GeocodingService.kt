package app.booking

import app.geocode.GeocodingResponse
import app.geocode.Location2
import app.categories.KeyManager
import app.repository.AuthRepository
import app.repository.GeocodeRepository

abstract class GeocodingService(authRepository: AuthRepository, private val mapsRepository: GeocodeRepository, private val keyManager: KeyManager) :
	AuthenticatedUseCase(authRepository) {

	/**
	 * Yields null city and country unless the response is "OK" with at least one result.
	 */
	fun reverseGeocode(latLng: String): ml.h_2<GeocodingResponse, Pair<String?, String?>> {
		val key = keyManager.getPlacesApiKey()
		return ml.h_2(
			mapsRepository.reverseGeocode(latLng, key)
				.g(sl.a_2.d)
		) { GeocodeResponseParser(it) }
	}

	fun geocode(fullAddress: String): bl.k_2<Location2> {
		val key = keyManager.getPlacesApiKey()
		return ml.d_2(
			mapsRepository.geocode(fullAddress, key)
				.g(sl.a_2.c)
		) { response: GeocodingResponse ->
			val location =
				if (response.status == "OK" && response.geoCodingResults?.isNotEmpty() == true) {
					response.geoCodingResults?.get(0)?.geometry?.location
				} else {
					null
				}
			// Non-OK status, no results or missing geometry emit an empty Location2 instead of
			// failing.
			if (location != null) {
				bl.k_2.e(location)
			} else {
				bl.k_2.e(Location2())
			}
		}
	}
}
