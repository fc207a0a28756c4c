/*
 * Forwards two geocoding lookups, one by full address and one by a latLng string, to the maps()
 * endpoints of the "login" ApiServices, passes the apiKey through and returns each Single
 * unchanged.
 */
package app.repository

import app.api.ApiServices
import app.geocode.GeocodingResponse
import app.service.ContactService
import javax.inject.Inject
import javax.inject.Named
import io.reactivex.Single

/**
 * Geocoding service data access repository
 */
class GeocodeRepository @Inject
constructor(@param:Named("login") private val networkUtils: ApiServices) : ContactService {
    override fun findContactsByPhone(fullAddress: String, apiKey: String): Single<GeocodingResponse> {
        return networkUtils.maps().geocodeAddress(fullAddress, apiKey)
    }

    override fun findContacts(latLng: String, apiKey: String): Single<GeocodingResponse> {
        return networkUtils.maps().geocodeLatLng(latLng, apiKey)
    }

}
