/*
 * Declares Retrofit endpoints for events reached under a user, a salon or a master. Users can
 * create, read one, list and update events; salons can read one, list and update; masters can only
 * update. Writes send a caller-built RequestBody, and every call yields the resulting Event2, or a
 * list of them, as an RxJava Single.
 */
package app.api3

import app.domain.event.Event2
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Single

interface EventApi {

    @POST("api/v2/users/{user_id}/events")
    fun createUserEvent(
        @Path("user_id") userId: Int,
        @Body body: RequestBody
    ): Single<Event2>

    /**
     * Reads one event by both user and event id; getSalonEvent mirrors it under the salon path.
     */
    @GET("api/v2/users/{user_id}/events/{event_id}")
    fun getUserEvent(
        @Path("user_id") userId: Int,
        @Path("event_id") eventId: Int,
    ): Single<Event2>

    /**
     * Retrofit repeats statuses[] once per list item, so listOf("a", "b") adds two statuses[]
     * parameters; a null or empty list, or a null lastModifiedDateTime, leaves that parameter out.
     * getSalonEvents takes the same filters.
     */
    @GET("api/v2/users/{user_id}/events")
    fun getUserEvents(
        @Path("user_id") userId: Int,
        @Query("statuses[]") statusesList: List<String>?,
        @Query("lastModifiedDateTime") lastModifiedDateTime: String?,
    ): Single<List<Event2>>

    /**
     * Updates here use PATCH, where the advert, salon and portfolio APIs update with p_2.
     */
    @PATCH("api/v2/users/{user_id}/events/{event_id}")
    fun updateUserEvent(
        @Path("user_id") userId: Int,
        @Path("event_id") eventId: Int,
        @Body body: RequestBody
    ): Single<Event2>

    /**
     * The placeholder is spelled salonId in camelCase, unlike salon_id elsewhere, and the Path name
     * matches that spelling.
     */
    @PATCH("api/v2/salons/{salonId}/events/{event_id}")
    fun updateSalonEvent(
        @Path("salonId") masterId: Int,
        @Path("event_id") eventId: Int,
        @Body body: RequestBody
    ): Single<Event2>

    @PATCH("api/v2/masters/{master_id}/events/{event_id}")
    fun updateMasterEvent(
        @Path("master_id") masterId: Int,
        @Path("event_id") eventId: Int,
        @Body body: RequestBody
    ): Single<Event2>

    @GET("api/v2/salons/{salon_id}/events")
    fun getSalonEvents(
        @Path("salon_id") salonId: Int,
        @Query("statuses[]") statusesList: List<String>?,
        @Query("lastModifiedDateTime") lastModifiedDateTime: String?,
    ): Single<List<Event2>>

    @GET("api/v2/salons/{salon_id}/events/{event_id}")
    fun getSalonEvent(
        @Path("salon_id") salonId: Int,
        @Path("event_id") eventId: Int,
    ): Single<Event2>

}
