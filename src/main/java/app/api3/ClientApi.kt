/*
 * Declares Retrofit endpoints for a user's favourite masters and salons and for client records
 * kept under salons and users. Favourite adds yield the resulting FavouriteServiceProvider, single
 * clients are read as FavouriteIncome, and client lists and new salon clients come back as
 * FavouriteClient; every delete returns Completable. Each Path name must match its placeholder
 * exactly, since Retrofit rejects a Path name that is absent from the URL.
 */
package app.api3

import app.favourite.FavouriteClient
import app.favourite.FavouriteIncome
import app.favourite.FavouriteServiceProvider
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Completable
import io.reactivex.Single

interface ClientApi {

    /**
     * Fetches the user's whole favourites list in one response; there are no paging parameters.
     */
    @GET("api/v2/users/{user_id}/favorite")
    fun getFavorites(
        @Path("user_id") userId: Int,
    ): Single<List<FavouriteServiceProvider>>

    /**
     * Adding a favourite returns the resulting FavouriteServiceProvider, while the matching remove
     * returns only Completable.
     */
    @POST("api/v2/users/{user_id}/favorite/masters/{master_id}")
    fun addFavoriteMaster(
        @Path("user_id") userId: Int,
        @Path("master_id") masterId: Int,
    ): Single<FavouriteServiceProvider>

    @DELETE("api/v2/users/{user_id}/favorite/masters/{master_id}")
    fun removeFavoriteMaster(
        @Path("user_id") userId: Int,
        @Path("master_id") masterId: Int,
    ): Completable

    /**
     * last_date and last_count are both optional and dropped when null, so with both null the
     * request carries no query string.
     */
    @GET("api/v2/salons/{salon_id}/clients")
    fun getSalonClients(
        @Path("salon_id") salonId: Int,
        @Query("last_date") lastDate: String?,
        @Query("last_count") lastCount: Int?
    ): Single<List<FavouriteClient>>

    /**
     * The placeholder is spelled salon_Id with a capital I, and the Path name repeats it exactly.
     * removeFavoriteSalon uses the same spelling.
     */
    @POST("api/v2/users/{user_id}/favorite/salons/{salon_Id}")
    fun addFavoriteSalon(
        @Path("user_id") userId: Int,
        @Path("salon_Id") salonId: Int,
    ): Single<FavouriteServiceProvider>

    @DELETE("api/v2/salons/{salon_id}/clients/{client_id}")
    fun deleteSalonClient(
        @Path("salon_id") salonId: Int,
        @Path("client_id") clientId: Int
    ): Completable

    @DELETE("api/v2/users/{user_id}/favorite/salons/{salon_Id}")
    fun removeFavoriteSalon(
        @Path("user_id") userId: Int,
        @Path("salon_Id") salonId: Int,
    ): Completable

    @DELETE("api/v2/users/{user_id}/clients/{client_id}")
    fun deleteUserClient(
        @Path("user_id") userId: Int,
        @Path("client_id") clientId: Int
    ): Completable

    /**
     * A single client is read as FavouriteIncome, the type getSalonClient also yields, not the
     * FavouriteClient used in lists.
     */
    @GET("api/v2/users/{user_id}/clients/{client_id}")
    fun getUserClient(
        @Path("user_id") userId: Int,
        @Path("client_id") clientId: Int
    ): Single<FavouriteIncome>

    @GET("api/v2/salons/{salon_id}/clients/{client_id}")
    fun getSalonClient(
        @Path("salon_id") salonId: Int,
        @Path("client_id") clientId: Int,
    ): Single<FavouriteIncome>

    /**
     * The parameter named userId fills the salon_id placeholder, so callers must pass the salon's
     * id.
     */
    @POST("api/v2/salons/{salon_id}/clients")
    fun createSalonClient(
        @Path("salon_id") userId: Int,
        @Body body: RequestBody,
    ): Single<FavouriteClient>
}
