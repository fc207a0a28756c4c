/*
 * Contract for reading the stored tokens and replacing them from a TokenResponse.
 */
package app.api

import auth.TokenResponse

interface TokenStore {
    val refreshToken: String
    val accessToken: String
    fun saveTokens(tokenResponse: TokenResponse)
    val tokenType: String
}
