package app.api

import `in`.c0_2
import `in`.t_2
import nn.f_2
import java.io.IOException

class AuthInterceptor(val tokenManager: TokenStore) : t_2 {

    @Throws(IOException::class)
    override fun a(chain: f_2): c0_2 {

        // Request customization: add the authorization header
        val requestBuilder = chain.f.a()
        // The token type and access token are joined by one space and read again on every request.
        requestBuilder.b("Authorization", "${tokenManager.getTokenType()} ${tokenManager.getAccessToken()}")
        return chain.b(requestBuilder.a())
    }
}
