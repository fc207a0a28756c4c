package app.api2

import bl.a_2
import bl.k_2

import `in`.b0_2

import app.portfolio.model.Portfolio as PortfolioItem
import app.portfolio.model.PortfolioResponse as PortfolioUpdateResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import app.skills.model.SalonSkills as ServiceItem

import ul.n_2

interface MasterApi {

    /**
     * The service calls use v2 user-scoped paths, where id is the user and service_id is one
     * service of that user.
     */
    @POST("api/v2/users/{id}/services")
    fun addServices(@Path("id") id: Int, @Body body: b0_2): k_2<ServiceItem>

    @POST("api/master/attachSkills")
    fun attachSkills(@Body body: b0_2): k_2<Any>

    @DELETE("api/v2/users/{id}/services/{service_id}")
    fun deleteService(@Path("id") id: Int, @Path("service_id") service_id: Int): a_2

    /**
     * All ids travel as a single query string. The Response wrapper lets the caller read the HTTP
     * status.
     */
    @DELETE("api/master/deleteSkills")
    fun deleteSkills(@Query("ids") ids: String): k_2<Response<n_2>>

    @DELETE("api/master/deletePortfolio/{id}")
    fun deletePortfolio(@Path("id") id: Int): a_2

    /**
     * Sends no body or parameters of its own.
     */
    @POST("api/master/transferToUser")
    fun transferToUser(): a_2

    @PUT("api/v2/users/{id}/services/{service_id}")
    fun updateService(@Path("id") id: Int, @Path("service_id") service_id: Int, @Body body: b0_2): k_2<ServiceItem>

    @PUT("api/master/updateProfile")
    fun updateProfile(@Body body: b0_2): k_2<Any>

    /**
     * The id in the path selects the portfolio entry to replace.
     */
    @PUT("api/master/updatePortfolio/{id}")
    fun updatePortfolio(@Path("id") id: Int, @Body body: b0_2): k_2<PortfolioUpdateResponse>

    @PUT("api/master/setAddress")
    fun setAddress(@Body body: b0_2): k_2<Any>

    @POST("api/master/setPortfolio")
    fun setPortfolio(@Body body: b0_2): k_2<PortfolioItem>
}
