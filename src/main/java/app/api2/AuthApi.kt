package app.api2

import auth.VerificationCodeResponse as CodeResponse
import auth.TokenResponse

import bl.a_2
import bl.k_2

import `in`.b0_2

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthApi {

    @POST("api/addDeviceToken")
    fun addDeviceToken(@Body body: b0_2): a_2

    /**
     * The api key goes in a header, while phone, uuid and date go in the query.
     */
    @GET("api/getCode")
    fun getCode(
        @Header("api-key") api_key: String,
        @Query("phone") phone: String,
        @Query("uuid") uuid: String,
        @Query("date") date: String
    ): k_2<CodeResponse>

    /**
     * This returns a plain Retrofit Call, so the caller has to execute or enqueue it itself.
     */
    @POST("api/refreshToken")
    fun refreshToken(@Body body: b0_2): Call<TokenResponse>

    /**
     * Trades the phone and the received code for a token and asks for JSON explicitly.
     */
    @GET("api/getToken")
    @Headers("Accept: application/json")
    fun getToken(@Query("phone") phone: String, @Query("code") code: String): k_2<TokenResponse>
}
