/*
 * Sets Accept-Language from the default locale's language, read again on each request so a locale
 * change applies to later calls. A blank language falls back to "ru".
 */
package app.api

import okhttp3.Response
import okhttp3.Interceptor
import java.io.IOException
import java.util.Locale

class LanguageInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        /** Get current locale and passing info to the backend. */
        var language: String? = Locale.getDefault().language
        if (language.isNullOrBlank()) {
            language = "ru"
        }
        val requestBuilder = chain.request().newBuilder()
        requestBuilder.header("Accept-Language", language)
        return chain.proceed(requestBuilder.build())
    }
}
