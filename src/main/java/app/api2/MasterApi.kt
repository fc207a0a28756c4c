package app.api2

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.RequestBody

import portfolio.PortfolioItem
import portfolio.PortfolioUpdateResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import skills.ServiceItem

import kotlin.Unit

interface MasterApi {

    /**
     * The service calls use v2 user-scoped paths, where id is the user and service_id is one
     * service of that user.
     */
    @POST("api/v2/users/{id}/services")
    fun addServices(@Path("id") id: Int, @Body body: RequestBody): Single<ServiceItem>

    @POST("api/master/attachSkills")
    fun attachSkills(@Body body: RequestBody): Single<Any>

    @DELETE("api/v2/users/{id}/services/{service_id}")
    fun deleteService(@Path("id") id: Int, @Path("service_id") service_id: Int): Completable

    /**
     * All ids travel as a single query string. The Response wrapper lets the caller read the HTTP
     * status.
     */
    @DELETE("api/master/deleteSkills")
    fun deleteSkills(@Query("ids") ids: String): Single<Response<Unit>>

    @DELETE("api/master/deletePortfolio/{id}")
    fun deletePortfolio(@Path("id") id: Int): Completable

    /**
     * Sends no body or parameters of its own.
     */
    @POST("api/master/transferToUser")
    fun transferToUser(): Completable

    @PUT("api/v2/users/{id}/services/{service_id}")
    fun updateService(@Path("id") id: Int, @Path("service_id") service_id: Int, @Body body: RequestBody): Single<ServiceItem>

    @PUT("api/master/updateProfile")
    fun updateProfile(@Body body: RequestBody): Single<Any>

    /**
     * The id in the path selects the portfolio entry to replace.
     */
    @PUT("api/master/updatePortfolio/{id}")
    fun updatePortfolio(@Path("id") id: Int, @Body body: RequestBody): Single<PortfolioUpdateResponse>

    @PUT("api/master/setAddress")
    fun setAddress(@Body body: RequestBody): Single<Any>

    @POST("api/master/setPortfolio")
    fun setPortfolio(@Body body: RequestBody): Single<PortfolioItem>
}
