package app.api

import okhttp3.Response
import okhttp3.Interceptor
import nn.f_2
import java.io.IOException
import java.util.Locale

class LanguageInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun a(chain: f_2): Response {

        /** Get current locale and passing info to the backend. */
        var language: String? = Locale.getDefault().language
        // A null or blank locale language falls back to "ru", so the header is never sent empty.
        if (language.isNullOrBlank()) {
            language = "ru"
        }
        val requestBuilder = chain.f.a()
        requestBuilder.b("Accept-Language", language)
        return chain.b(requestBuilder.a())
    }
}
