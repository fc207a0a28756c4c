/*
 * Declares Retrofit endpoints that read and replace regular and temporary working time for users
 * and salons, and that query booking slots. Reads return an RxJava Single with the parsed model.
 * Writes return a Completable that completes on a successful response and carries no body. No call
 * runs until it is subscribed.
 */
package app.api3

import app.model.SalonWorkingTime
import app.model.TemporaryWorkingTime
import app.model.WorkingTime
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET

/**
 * Время работы мастера или салона
 */
interface WorkingTimeApi {

    @GET("api/v2/users/{user_id}/working_time")
    fun getUserWorkingTime(@Path("user_id") id: Int): Single<WorkingTime>


    @PUT("api/v2/users/{user_id}/working_time")
    fun updateUserWorkingTime(
        @Path("user_id") id: Int,
        @Body
        body: WorkingTime
    ): Completable

    @GET("api/v2/users/{user_id}/working_time/temporary")
    fun getUserTemporaryWorkingTime(@Path("user_id") id: Int): Single<TemporaryWorkingTime>

    @PUT("api/v2/users/{user_id}/working_time/temporary")
    fun updateUserTemporaryWorkingTime(
        @Path("user_id") id: Int,
        @Body
        body: TemporaryWorkingTime
    ): Completable

    //region Salon Working Time

    @GET("api/v2/salons/{salon_id}/working_time")
    fun getSalonWorkingTime(@Path("salon_id") id: Int): Single<WorkingTime>

    @PUT("api/v2/salons/{salon_id}/working_time")
    fun updateSalonWorkingTime(
        @Path("salon_id") id: Int,
        @Body
        body: WorkingTime
    ): Completable

    /**
     * This is the only PATCH here, and it addresses one master inside a salon through two path
     * ids, both of which must be supplied.
     */
    @PATCH("api/v2/salons/{salon_id}/masters/{master_id}/working_time/temporary")
    fun updateMasterTemporaryWorkingTime(
        @Path("salon_id") id: Int,
        @Path("master_id") master_id: Int,
        @Body working: TemporaryWorkingTime
    ): Completable

    /**
     * Each list is sent as a repeated key with one pair per element, so masterIds [3, 5] gives
     * masters[]=3&masters[]=5 and an empty list adds nothing. start_date and interval are dropped
     * when null.
     */
    @GET("api/v2/salons/{salon_id}/booking")
    fun getSalonBooking(
        @Path("salon_id") salonId: Int,
        @Query("start_date") start_date: String?,
        @Query("interval") interval: Int?,
        @Query("masters[]") masterIds: List<Int>,
        @Query("skills[]") skillIds: List<Int>,
        @Query("services[]") serviceIds: List<Int>,
        @Query("excluded_events[]") excludedEvents: List<Int>
    ): Single<List<SalonWorkingTime>>


    /**
     * Here start_date is non-null and always sent, and there are no master or service filters.
     */
    @GET("api/v2/users/{user_id}/booking")
    fun getUserBooking(
        @Path("user_id") userId: Int,
        @Query("start_date") start_date: String,
        @Query("interval") interval: Int?,
        @Query("skills[]") skillIds: List<Int>,
        @Query("excluded_events[]") excludedEvents: List<Int>
    ): Single<List<SalonWorkingTime>>


    /**
     * Takes several masters at once through repeated master_ids[] keys, plus an optional date
     * range whose null ends are left out of the query.
     */
    @GET("api/v2/salons/{salon_id}/working_time/temporary")
    fun getSalonTemporaryWorkingTime(
        @Path("salon_id") salonId: Int,
        @Query("master_ids[]") masterIds: List<Int>,
        @Query("from") from: String?,
        @Query("to") to: String?
    ): Single<List<TemporaryWorkingTime>>
    //endregion
}
