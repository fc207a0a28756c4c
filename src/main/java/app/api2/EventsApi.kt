/*
 * Loads the next events of one master as a single list, sending master_id as a query parameter.
 */
package app.api2

import io.reactivex.Single

import app.domain.event.Event2 as Event


import retrofit2.http.GET
import retrofit2.http.Query

interface EventsApi {

    @GET("api/getNextEvents")
    fun getNextEvents(@Query("master_id") master_id: Int): Single<List<Event>>
}
