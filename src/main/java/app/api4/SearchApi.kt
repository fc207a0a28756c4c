/*
 * Declares Retrofit GET endpoints under api/v3, each returning an RxJava Single that emits one
 * parsed response or an error. Retrofit leaves out any query parameter whose argument is null, so
 * every nullable filter is optional, while non-null Int parameters such as limit, offset and
 * is_close_distance are always sent. The user, salon and coordinate list searches take the same
 * filter set. List arguments such as uids[] and price_gradation[] repeat the key once per element,
 * for example uids[]=a&uids[]=b. Only the coordinate search takes no sort, limit or offset.
 */
package app.api4

import app.found.FoundCoordination
import app.found.FoundMaster
import app.found.FoundSalon
import app.search2.SearchResult
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SearchApi {
    /**
     * Combined search typed as one SearchResult. Unlike the per-type searches it has no uids[],
     * price_gradation[] or online_payment_enabled filters, and paging comes from the required
     * limit and offset.
     */
    @GET("api/v3/search")
    fun search(@Query("name") query: String?, @Query("skills") skills: String?, @Query("city") city: String?, @Query("is_work_at_client") isWorkAtClient: Int?, @Query("date") date: String?, @Query("country") regionDomain: String?, @Query("metro_station_id") metroStationId: Int?, @Query("lat") latitude: Double?, @Query("long") longitude: Double?, @Query("radius") radius: Int?, @Query("sort") sort: String?, @Query("limit") limit: Int, @Query("offset") offset: Int, @Query("is_close_distance") isCloseDistance: Int): Single<SearchResult>

    /**
     * Top salons filtered only by city and country, with no paging. Either filter may be null and
     * is then left out of the request.
     */
    @GET("api/v3/top/salons")
    fun findTopSalons(@Query("city") cityId: String?, @Query("country") regionDomain: String?): Single<ArrayList<FoundSalon>>

    /**
     * Same request shape as findTopSalons, on the masters path, parsed into FoundMaster items.
     */
    @GET("api/v3/top/masters")
    fun findTopMasters(@Query("city") cityId: String?, @Query("country") regionDomain: String?): Single<ArrayList<FoundMaster>>

    /**
     * API search masters
     */
    @GET("api/v3/search/users")
    fun searchUsers(
        @Query("name") query: String?,
        @Query("skills") skills: String?,
        @Query("uids[]") ownerIds: List<String>?,
        @Query("city") cityId: String?,
        @Query("is_work_at_client") isWorkAtClient: Int?,
        @Query("date") date: String?,
        @Query("country") regionDomain: String?,
        @Query("metro_station_id") metroStationId: Int?,
        @Query("price_gradation[]") priceGradations: List<Int>?,
        @Query("lat") latitude: Double?,
        @Query("long") longitude: Double?,
        @Query("radius") radius: Int?,
        @Query("sort") sort: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("online_payment_enabled") onlinePaymentEnabled: Int,
        @Query("is_close_distance") isCloseDistance: Int
    ): Single<List<FoundMaster>>

    /**
     * API search salons
     */
    @GET("api/v3/search/salons")
    fun searchSalons(
        @Query("name") query: String?,
        @Query("skills") skills: String?,
        @Query("uids[]") ownerIds: List<String>?,
        @Query("city") cityId: String?,
        @Query("is_work_at_client") isWorkAtClient: Int?,
        @Query("date") date: String?,
        @Query("country") regionDomain: String?,
        @Query("metro_station_id") metroStationId: Int?,
        @Query("price_gradation[]") priceGradations: List<Int>?,
        @Query("lat") latitude: Double?,
        @Query("long") longitude: Double?,
        @Query("radius") radius: Int?,
        @Query("sort") sort: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("online_payment_enabled") onlinePaymentEnabled: Int,
        @Query("is_close_distance") isCloseDistance: Int
    ): Single<List<FoundSalon>>

    /**
     * API search coordinates
     */
    @GET("api/v3/search/coordinates")
    fun searchCoordinates(
        @Query("name") query: String?, // Query string
        @Query("skills") skills: String?, // Filter by services
        @Query("uids[]") ownerIds: List<String>?, // Search by uids
        @Query("city") cityId: String?, // Filter by city
        @Query("is_work_at_client") isWorkAtClient: Int?, // Filter by "At the client's"
        @Query("date") date: String?, // Filter by date
        @Query("country") regionDomain: String?, // Filter by region
        @Query("metro_station_id") metroStationId: Int?, // Filter by metro station id
        @Query("price_gradation[]") priceGradations: List<Int>?, // Filter by price gradation
        @Query("lat") latitude: Double?, // Latitude for lat/long search
        @Query("long") longitude: Double?, // Longitude for lat/long search
        @Query("radius") radius: Int?, // Radius for lat/long search
        @Query("is_close_distance") isCloseDistance: Int,
        @Query("online_payment_enabled") onlinePaymentEnabled: Int,
    ): Single<List<FoundCoordination>>

    /**
     * The Int id fills the {user_id} path segment. Skills and the lat/long pair are optional query
     * filters.
     */
    @GET("api/v3/search/users/{user_id}")
    fun findUser(
        @Path("user_id") masterId: Int,
        @Query("skills") skills: String?,
        @Query("lat") latitude: Double?,
        @Query("long") longitude: Double?
    ): Single<FoundMaster>

    /**
     * Salon counterpart of findUser, with the id filling {salon_id}.
     */
    @GET("api/v3/search/salons/{salon_id}")
    fun findSalon(
        @Path("salon_id") salonId: Int,
        @Query("skills") skills: String?,
        @Query("lat") latitude: Double?,
        @Query("long") longitude: Double?
    ): Single<FoundSalon>
}
