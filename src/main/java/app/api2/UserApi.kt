package app.api2

import bl.a_2
import bl.k_2

import app.result.ApiResponse

import `in`.b0_2

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

import app.domain.master.Master
import app.domain.master.User

interface UserApi {

    @POST("api/v2/referrals")
    fun addReferral(@Body body: b0_2): a_2

    @POST("api/setAvatar")
    fun setAvatar(@Body body: b0_2): k_2<ApiResponse<String>>

    @PUT("api/updateUser")
    fun updateUser(@Body body: b0_2): k_2<ApiResponse<Any>>

    @PUT("api/updateClientProfile")
    fun updateClientProfile(@Body body: b0_2): k_2<ApiResponse<Any>>

    /**
     * Uses the same v2 user path as the two reads below.
     */
    @DELETE("api/v2/users/{id}")
    fun deleteUser(@Path("id") id: Int): a_2

    /**
     * This call and getUserProfile hit the same endpoint. They differ only in whether the body is
     * parsed as a User or as a Master.
     */
    @GET("api/v2/users/{id}")
    fun getUser(@Path("id") id: Int): k_2<User>

    @GET("api/v2/users/{id}")
    fun getUserProfile(@Path("id") id: Int): k_2<Master>

    /**
     * Takes no parameters.
     */
    @GET("api/restoreProfile")
    fun restoreProfile(): k_2<ApiResponse<Any>>
}
