/*
 * Both calls reach the same geocode/json endpoint and differ only in their query, a free-text
 * address or a latlng string, each sent with key.
 */
package app.api2

import io.reactivex.Single

import app.geocode.GeocodingResponse as GeocodeResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface GeocodeApi {
    @GET("api/geocode/json")
    fun geocodeAddress(
        @Query("address") address: String,
        @Query("key") key: String
    ): Single<GeocodeResponse>

    @GET("api/geocode/json")
    fun geocodeLatLng(
        @Query("latlng") latLng: String,
        @Query("key") key: String
    ): Single<GeocodeResponse>
}
