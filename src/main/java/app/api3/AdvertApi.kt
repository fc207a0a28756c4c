/*
 * Declares Retrofit endpoints for adverts, each returning an RxJava Single or Completable that
 * sends its request only when subscribed. Create and update pass a caller-built RequestBody
 * through unchanged and yield the resulting Advert, while like, up and delete yield no value. The
 * two list queries share the same filters; the salon id is a path segment in one and an optional
 * query in the other.
 */
package app.api3

import app.advert.Advert
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Completable
import io.reactivex.Single

interface AdvertApi {

    /**
     * like and up are POSTs on sub-paths of an advert and return Completable rather than an Advert.
     */
    @POST("api/v2/adverts/{id}/like")
    fun likeAdvert(
        @Path("id") advertId: Int,
    ): Completable

    @POST("api/v2/adverts/{id}/up")
    fun raiseAdvert(
        @Path("id") advertId: Int,
    ): Completable

    @DELETE("api/v2/adverts/{id}")
    fun deleteAdvert(
        @Path("id") advertId: Int,
    ): Completable

    @PUT("api/v2/adverts/{id}")
    fun updateAdvert(
        @Path("id") advertId: Int,
        @Body body: RequestBody
    ): Single<Advert>

    @POST("api/v2/adverts")
    fun createAdvert(
        @Body body: RequestBody
    ): Single<Advert>

    @GET("api/v2/adverts/{id}")
    fun getAdvert(
        @Path("id") advertId: Int
    ): Single<Advert>

    /**
     * The salon id fills the path, so this list has no salon_id query.
     */
    @GET("api/v2/salons/{id}/adverts")
    fun getSalonAdverts(
        @Path("id") salonId: Int,
        @Query("type") type: String?,
        @Query("free") free: Int?,
        @Query("with_inactive") withInactive: Int,
        @Query("user_adverts") userAdverts: Int,
        @Query("status") status: Int?,
        @Query("city") city: String?,
        @Query("parent_skill_id") parentSkillId: Int?,
        @Query("user_id") userId: Int?,
        @Query("limit") limit: Int,
        @Query("page") page: Int,
    ): Single<List<Advert>>

    /**
     * Null filters are left off the URL, while withInactive, userAdverts, limit and page always
     * appear; for example free=1, city="X", limit=20, page=1 with the rest null or 0 gives
     * ?free=1&with_inactive=0&user_adverts=0&city=X&limit=20&page=1.
     */
    @GET("api/v2/adverts")
    fun getAdverts(
        @Query("type") type: String?,
        @Query("free") free: Int?,
        @Query("with_inactive") withInactive: Int,
        @Query("user_adverts") userAdverts: Int,
        @Query("status") status: Int?,
        @Query("city") city: String?,
        @Query("parent_skill_id") parentSkillId: Int?,
        @Query("user_id") userId: Int?,
        @Query("salon_id") salonId: Int?,
        @Query("limit") limit: Int,
        @Query("page") page: Int,
    ): Single<List<Advert>>
}
