/*
 * Declares the user account calls for Retrofit. getUser and getUserProfile request the same
 * api/v2/users/{id} URL but parse the reply as different types, UserAccount or Master. The api/
 * calls wrap replies in ApiResponse, while the v2 referral and delete calls only signal
 * completion.
 */
package app.api2

import io.reactivex.Completable
import io.reactivex.Single

import app.result.ApiResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

import app.domain.master.Master
import app.domain.master.User
import app.domain.master.UserAccount

interface UserApi {

    @POST("api/v2/referrals")
    fun addReferral(@Body body: RequestBody): Completable

    @POST("api/setAvatar")
    fun setAvatar(@Body body: RequestBody): Single<ApiResponse<String>>

    @PUT("api/updateUser")
    fun updateUser(@Body body: RequestBody): Single<ApiResponse<Any>>

    @PUT("api/updateClientProfile")
    fun updateClientProfile(@Body body: RequestBody): Single<ApiResponse<Any>>

    @DELETE("api/v2/users/{id}")
    fun deleteUser(@Path("id") id: Int): Completable

    @GET("api/v2/users/{id}")
    fun getUser(@Path("id") id: Int): Single<UserAccount>

    @GET("api/v2/users/{id}")
    fun getUserProfile(@Path("id") id: Int): Single<Master>

    @GET("api/restoreProfile")
    fun restoreProfile(): Single<ApiResponse<Any>>
}
