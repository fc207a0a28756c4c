package app.api

import okhttp3.Response
import okhttp3.Interceptor
import nn.f_2
import java.io.IOException

class AuthInterceptor(val tokenManager: TokenStore) : Interceptor {

    @Throws(IOException::class)
    override fun a(chain: f_2): Response {

        // Request customization: add the authorization header
        val requestBuilder = chain.f.a()
        // The token type and access token are joined by one space and read again on every request.
        requestBuilder.b("Authorization", "${tokenManager.getTokenType()} ${tokenManager.getAccessToken()}")
        return chain.b(requestBuilder.a())
    }
}
