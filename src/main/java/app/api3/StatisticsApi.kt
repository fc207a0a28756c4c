/*
 * Declares Retrofit endpoints that load statistics for a single user or a salon: income, top
 * skills, events and clients, plus a salon's ranking of masters. Each method returns an RxJava
 * Single, so no request is sent until it is subscribed, and it then emits one parsed body or an
 * error. Retrofit drops a nullable query argument from the URL when it is null, which lets callers
 * leave a date bound or the master filter unset.
 */
package app.api3

import app.statistics.ClientsStatistics
import app.statistics.EventsStatistics
import app.statistics.IncomeStatistics
import app.statistics.TopMasterStatistics
import app.statistics.TopSkillStatistics
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Single
import retrofit2.http.GET

interface StatisticsApi {

    /**
     * Unlike the other user calls, this one sends only a lower date bound; it has no "to"
     * parameter.
     */
    @GET("api/v2/users/{user_id}/statistics/payment")
    fun getUserPayment(@Path("user_id") userId: Int, @Query("from") from: String?): Single<IncomeStatistics>

    @GET("api/v2/users/{user_id}/statistics/skills")
    fun getUserSkills(
        @Path("user_id") userId: Int,
        @Query("from") from: String?,
        @Query("to") to: String?
    ): Single<List<TopSkillStatistics>>

    @GET("api/v2/users/{user_id}/statistics/events")
    fun getUserEvents(
        @Path("user_id") userId: Int,
        @Query("from") from: String?,
        @Query("to") to: String?
    ): Single<EventsStatistics>

    @GET("api/v2/users/{user_id}/statistics/clients")
    fun getUserClients(
        @Path("user_id") userId: Int,
        @Query("from") from: String?,
        @Query("to") to: String?
    ): Single<ClientsStatistics>

    /**
     * A null master id leaves master_id out of the query; getSalonClients below has no such filter
     * at all.
     */
    @GET("api/v2/salons/{salon_id}/statistics/payment")
    fun getSalonPayment(
        @Path("salon_id") salonId: Int,
        @Query("from") from: String?,
        @Query("to") to: String?,
        @Query("master_id") userId: Int?
    ): Single<IncomeStatistics>

    @GET("api/v2/salons/{salon_id}/statistics/skills")
    fun getSalonSkills(
        @Path("salon_id") salonId: Int,
        @Query("from") from: String?,
        @Query("to") to: String?,
        @Query("master_id") userId: Int?
    ): Single<List<TopSkillStatistics>>

    @GET("api/v2/salons/{salon_id}/statistics/events")
    fun getSalonEvents(
        @Path("salon_id") salonId: Int,
        @Query("from") from: String?,
        @Query("to") to: String?,
        @Query("master_id") userId: Int?
    ): Single<EventsStatistics>

    @GET("api/v2/salons/{salon_id}/statistics/clients")
    fun getSalonClients(
        @Path("salon_id") salonId: Int,
        @Query("from") from: String?,
        @Query("to") to: String?
    ): Single<ClientsStatistics>

    /**
     * Takes no date range or master filter; only the salon id goes into the request.
     */
    @GET("api/v2/salons/{salon_id}/statistics/top/masters")
    fun getSalonTopMasters(@Path("salon_id") salonId: Int): Single<List<TopMasterStatistics>>
}
