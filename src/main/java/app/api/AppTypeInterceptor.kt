/*
 * Adds an App-Type header to each request: empty when the URL contains "v2/skills", otherwise the
 * logged-in user's stored sex value.
 */
package app.api

import app.prefs.LoginPrefs
import java.io.IOException
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class AppTypeInterceptor @Inject constructor(private val userSharedPrefsManager: LoginPrefs) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Skill requests are sent with an empty app type
        val modifiedRequest = originalRequest.newBuilder()
                .header("App-Type", if (originalRequest.url.toString().contains("v2/skills"))
                    "" else userSharedPrefsManager.loggedInUserSex)
                .build()
        // header() replaces any App-Type the request already had, so exactly one is sent.
        return chain.proceed(modifiedRequest)
    }

}
