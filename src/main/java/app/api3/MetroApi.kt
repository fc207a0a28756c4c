/*
 * Declares one Retrofit call returning metro lines, optionally filtered by city; a null city omits
 * the parameter.
 */
package app.api3

import app.domain.location.MetroLine
import retrofit2.http.GET
import retrofit2.http.Query
import io.reactivex.Single

interface MetroApi {

    @GET("api/v2/metro")
    fun getMetroStations(
        @Query("city") city: String?
    ): Single<List<MetroLine>>

}
