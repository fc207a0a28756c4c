/*
 * Retries requests refused with 401 after refreshing the access token. authenticate returns null
 * when the refused request had no Authorization header. Otherwise it locks on the authenticator
 * and refreshes only if the stored access token still equals the one read before locking, so
 * concurrent 401s cause one refresh. A refresh answered with 401 also returns null, which stops
 * OkHttp from retrying. For other response codes the request is rebuilt with the stored token and
 * no refresh.
 */
package app.api

import auth.TokenResponse
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.domain.exceptions.ServerErrorException
import java.io.IOException
import javax.inject.Inject
import javax.inject.Named
import logging.Logger
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.json.JSONException
import org.json.JSONObject

class TokenAuthenticator(private val tokenStore: TokenStore) : Authenticator {

    /**
     * Set by the inject call in init, so it is ready before authenticate runs.
     */
    @Inject @Named("login") lateinit var networkUtils : ApiServices

    init {
        FQApplication.appComponent.component.inject(this)
    }

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        val oldAccessToken = tokenStore.accessToken
        if (response.code == 401) {
            val authHeader = response.request.headers["Authorization"]
            if (authHeader == null) return null
            synchronized(this) {
                // Skip the refresh when another request has already replaced the token
                if (tokenStore.accessToken == oldAccessToken) {
                    val result = requestTokenRefresh()
                    val statusCode = result.statusCode
                    if (statusCode != null && statusCode == 401) return null
                    // A refresh with no parsed body and any status other than 401 throws
                    // ServerErrorException.
                    tokenStore.saveTokens(result.tokens ?: throw ServerErrorException())
                }
            }
        }
        return response.request.newBuilder().header("Authorization",
                "${tokenStore.tokenType} ${tokenStore.accessToken}").build()
    }

    @Throws(IOException::class)
    fun requestTokenRefresh(): RefreshResult {
        val request = with(JSONObject()) {
            try {
                put("refresh_token", tokenStore.refreshToken)
            } catch (ex : JSONException) {
                Logger.logError(ex)
            }
            this
        }
        val response = networkUtils.authorization().refreshToken(toJsonRequestBody(request.toString())).execute()
        return RefreshResult(response.body(), response.raw().code)
    }

    inner class RefreshResult internal constructor(internal val tokens: TokenResponse?, internal val statusCode: Int?)
}
