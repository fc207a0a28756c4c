/*
 * Builds the OkHttp client for signed-in requests, with sixty-second connect, write and read
 * timeouts, a chain of application interceptors and a token authenticator. The same token store
 * instance feeds both the interceptor that sets the header and the authenticator that OkHttp calls
 * after a 401 response. Each get() call builds a new client.
 */
package app.api

import android.content.Context
import com.selbenia.feelqueen.data.network.ConnectivityInterceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import dagger.internal.Factory

class AuthClientProvider(
    val module: ApiConfig,
    val tokenManagerProvider: Provider<TokenStore>,
    val contextProvider: Provider<Context>,
    val sexInterceptorProvider: Provider<UserSexInterceptor>
) : Factory<OkHttpClient> {

    override fun get(): OkHttpClient {

        val tokenManager: TokenStore = tokenManagerProvider.get()
        val context: Context = contextProvider.get()
        val userSexInterceptor: UserSexInterceptor = sexInterceptorProvider.get()

        // Every field of a default OkHttpClient is copied into the builder, so the result starts from its
        // settings before the changes below.
        val client = OkHttpClient()
        val builder = client.newBuilder()

        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.writeTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(60, TimeUnit.SECONDS)

        // Application interceptors run in the order they are added, so the Authorization header is
        // already set when the language, user-agent, connectivity and UserSexInterceptor
        // interceptors see the request.
        builder.addInterceptor(AuthInterceptor(tokenManager))
        builder.addInterceptor(LanguageInterceptor())
        builder.addInterceptor(UserAgentInterceptor())
        builder.addInterceptor(ConnectivityInterceptor())
        builder.authenticator(TokenAuthenticator(tokenManager))

        builder.addInterceptor(userSexInterceptor)

        return builder.build()
    }

}
