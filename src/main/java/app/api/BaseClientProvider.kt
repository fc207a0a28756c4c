package app.api

import android.content.Context
import com.selbenia.feelqueen.data.network.ConnectivityInterceptor
import `in`.w_2
import jn.c_2
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import zk.d_2

class BaseClientProvider(
    val module: ApiConfig,
    val contextProvider: Provider<Context>,
    userSexInterceptorFactory: UserSexInterceptorFactory
) : d_2<w_2> {

    /**
     * The factory itself serves as the Provider. Each get() asks it for an interceptor.
     */
    val sexInterceptorProvider: Provider<UserSexInterceptor> = userSexInterceptorFactory

    override fun get(): w_2 {

        val context: Context = contextProvider.get()
        val userSexInterceptor: UserSexInterceptor = sexInterceptorProvider.get()

        val builder = w_2.a_2()

        // These three fields share one value. AuthClientProvider sets the same three, so keep them
        // in step.
        builder.y = c_2.b(TimeUnit.SECONDS)
        builder.A = c_2.b(TimeUnit.SECONDS)
        builder.z = c_2.b(TimeUnit.SECONDS)

        // This client adds no Authorization header or authenticator. AuthClientProvider builds the
        // authenticated variant.
        builder.c.add(LanguageInterceptor())
        builder.c.add(UserAgentInterceptor())
        builder.c.add(ConnectivityInterceptor())
        builder.c.add(userSexInterceptor)

        return w_2(builder)
    }

}
