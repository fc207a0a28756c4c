package app.api

import org.robolectric.RuntimeEnvironment
import app.prefs.DefaultPrefs
import auth.TokenResponse
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Keeping the session alive (A4): the tokens a login or a refresh stores are what the next request
 * sends, through the token store and the interceptor the authorized client is built with.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthHeaderTest {

    private val sent = ArrayList<String?>()

    private val store = PrefsTokenStore(DefaultPrefs(RuntimeEnvironment.getApplication()))

    private val client = OkHttpClient.Builder()
        .addInterceptor(AuthInterceptor(store))
        .addInterceptor(Interceptor { chain ->
            sent.add(chain.request().header("Authorization"))
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{}".toResponseBody()).build()
        })
        .build()

    private fun call() = client.newCall(Request.Builder().url("http://127.0.0.1/api/v2/users/1").build()).execute().close()

    private fun tokens(type: String, access: String) = TokenResponse().apply {
        tokenType = type
        accessToken = access
        refreshToken = "r-$access"
        expiresIn = 3600
    }

    @Test
    fun requestsCarryTheTokensLastStored() {
        store.saveTokens(tokens("Bearer", "first"))
        call()
        store.saveTokens(tokens("Bearer", "refreshed"))
        call()
        assertEquals(listOf("Bearer first", "Bearer refreshed"), sent)
        assertEquals("r-refreshed", store.refreshToken)
    }
}
