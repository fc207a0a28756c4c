/*
 * Declares two geocoding lookups, by full address or by coordinate string, each given an API key.
 */
package app.service

import io.reactivex.Single
import app.geocode.GeocodingResponse

/** Implemented by app.repository.GeocodeRepository. */
interface ContactService {
    fun findContactsByPhone(fullAddress: String, apiKey: String): Single<GeocodingResponse>
    fun findContacts(latLng: String, apiKey: String): Single<GeocodingResponse>
}
