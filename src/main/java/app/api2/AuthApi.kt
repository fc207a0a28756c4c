/*
 * Declares the auth calls for Retrofit: query-parameter GETs for the code and token, and
 * RequestBody POSTs for device and refresh tokens. refreshToken alone returns a plain Call, which
 * the caller executes or enqueues itself.
 */
package app.api2

import auth.VerificationCodeResponse as CodeResponse
import auth.TokenResponse

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthApi {

    @POST("api/addDeviceToken")
    fun addDeviceToken(@Body body: RequestBody): Completable

    /**
     * Retrofit leaves a null phone or uuid out of the query string.
     */
    @GET("api/getCode")
    fun getCode(
        @Header("api-key") api_key: String,
        @Query("phone") phone: String?,
        @Query("uuid") uuid: String?,
        @Query("date") date: String
    ): Single<CodeResponse>

    @POST("api/refreshToken")
    fun refreshToken(@Body body: RequestBody): Call<TokenResponse>

    @GET("api/getToken")
    @Headers("Accept: application/json")
    fun getToken(@Query("phone") phone: String?, @Query("code") code: String?): Single<TokenResponse>
}
