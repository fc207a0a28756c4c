/*
 * Keeps the tokens in DefaultPrefs under fixed keys. The getters read them back through
 * getStringWithDefault, and saveTokens overwrites all three strings plus the expiry in one call.
 */
package app.api

import app.prefs.DefaultPrefs
import auth.TokenResponse

class PrefsTokenStore(private val prefs: DefaultPrefs) : TokenStore {

    /**
     * Each getter reads prefs on every access, so the next read after a save sees the new value.
     */
    override val refreshToken: String get() = prefs.getStringWithDefault("refresh_token")
    override val accessToken: String get() = prefs.getStringWithDefault("access_token")
    override val tokenType: String get() = prefs.getStringWithDefault("token_type")

    override fun saveTokens(tokenResponse: TokenResponse) {
        prefs.putString("token_type", tokenResponse.tokenType)
        prefs.putString("access_token", tokenResponse.accessToken)
        prefs.putString("refresh_token", tokenResponse.refreshToken)
        prefs.putInt("expired_in", tokenResponse.expiresIn)
    }
}
