/*
 * Declares Retrofit endpoints scoped to one user id: the user's clients, balance, services, skills
 * and purchases, plus a call that pays charges. The reads and createUserClient return an RxJava
 * Single; payCharges alone returns Completable.
 */
package app.api3

import app.domain.master.MasterBalance
import app.domain.salon.SalonPurchases
import app.favourite.FavouriteClient
import app.skills.model.Skill
import app.skills.model.SalonSkills
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Completable
import io.reactivex.Single

interface UserApi {
    @POST("api/v2/users/{user_id}/clients")
    fun createUserClient(
        @Path("user_id") userId: Int,
        @Body body: RequestBody
    ): Single<FavouriteClient>

    @GET("api/v2/users/{user_id}/balance")
    fun getBalance(
        @Path("user_id") userId: Int
    ): Single<MasterBalance>

    @GET("api/v2/users/{user_id}/services")
    fun getServices(
        @Path("user_id") userId: Int
    ): Single<List<SalonSkills>>

    /**
     * PivotedSkill is written fully qualified, as it is not imported; it is the type
     * SalonApi.getSalonSkills also returns.
     */
    @GET("api/v2/users/{user_id}/skills")
    fun getSkills(
        @Path("user_id") userId: Int
    ): Single<List<app.skills.model.PivotedSkill>>

    /**
     * Posts with only the user id and no body, and returns Completable.
     */
    @POST("api/v2/users/{user_id}/charges/pay")
    fun payCharges(
        @Path("user_id") userId: Int
    ): Completable

    @GET("api/v2/users/{user_id}/purchases")
    fun getPurchases(
        @Path("user_id") userId: Int
    ): Single<List<SalonPurchases>>

    /**
     * last_date and last_count are dropped when null, the same filters getSalonClients in
     * ClientApi takes for a salon.
     */
    @GET("api/v2/users/{user_id}/clients")
    fun getUserClients(
        @Path("user_id") userId: Int,
        @Query("last_date") lastDate: String?,
        @Query("last_count") lastCount: Int?
    ): Single<List<FavouriteClient>>
}
