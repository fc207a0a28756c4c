/*
 * Replaces each request's User-Agent with one naming the device's Android release and API level
 * plus a fixed app version, e.g. "android (13 API/33) appVersion/1.0.114".
 */
package app.api

import android.os.Build
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()

        val androidVersion = "android (${Build.VERSION.RELEASE} API/${Build.VERSION.SDK_INT})"
        newRequest.header("User-Agent","$androidVersion appVersion/1.0.114")
        return chain.proceed(newRequest.build())

    }
}
