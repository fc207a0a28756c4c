/*
 * Adds an Authorization header built from the token type and access token. Both are read on every
 * request, so a refreshed token applies to the next call, and header() replaces any value already
 * present.
 */
package app.api

import okhttp3.Response
import okhttp3.Interceptor
import java.io.IOException

class AuthInterceptor(val tokenManager: TokenStore) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // Request customization: add the authorization header
        val requestBuilder = chain.request().newBuilder()
        requestBuilder.header("Authorization", "${tokenManager.tokenType} ${tokenManager.accessToken}")
        return chain.proceed(requestBuilder.build())
    }
}
