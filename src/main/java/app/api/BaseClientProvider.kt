/*
 * Builds an OkHttp client with the same sixty-second timeouts and the same language, user-agent,
 * connectivity and UserSexInterceptor interceptors as AuthClientProvider. It adds no
 * AuthInterceptor and no authenticator, so a 401 response reaches the caller as is. Each get()
 * builds a new client from a fresh builder.
 */
package app.api

import android.content.Context
import com.selbenia.feelqueen.data.network.ConnectivityInterceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import dagger.internal.Factory

class BaseClientProvider(
    val module: ApiConfig,
    val contextProvider: Provider<Context>,
    userSexInterceptorFactory: UserSexInterceptorFactory
) : Factory<OkHttpClient> {

    val sexInterceptorProvider: Provider<UserSexInterceptor> = userSexInterceptorFactory

    override fun get(): OkHttpClient {

        val context: Context = contextProvider.get()
        val userSexInterceptor: UserSexInterceptor = sexInterceptorProvider.get()

        val builder = OkHttpClient.Builder()

        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(60, TimeUnit.SECONDS)

        builder.addInterceptor(LanguageInterceptor())
        builder.addInterceptor(UserAgentInterceptor())
        builder.addInterceptor(ConnectivityInterceptor())
        builder.addInterceptor(userSexInterceptor)

        return builder.build()
    }

}
