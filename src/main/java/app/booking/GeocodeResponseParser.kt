/*
 * Extracts the city and the country from a geocoding response, taking both from the first result.
 */
package app.booking

import app.geocode.GeocodingResponse

internal object GeocodeResponseParser : (GeocodingResponse) -> Pair<String?, String?> {
	override fun invoke(response: GeocodingResponse): Pair<String?, String?> {
		var city: String? = null
		var country: String? = null
		// Any status other than OK, or a null or empty result list, returns a pair of two nulls.
		if (response.status == "OK" && response.geoCodingResults != null && response.geoCodingResults!!.isNotEmpty()) {
			city = response.geoCodingResults!!.firstOrNull()?.locality
			country = response.geoCodingResults!!.firstOrNull()?.country
		}
		return Pair(city, country)
	}
}
