package app.api

import android.content.Context
import com.selbenia.feelqueen.data.network.ConnectivityInterceptor
import okhttp3.OkHttpClient
import jn.c_2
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
        val builder = OkHttpClient.Builder()

        builder.a = client.c
        builder.b = client.d
        builder.c.addAll(client.q)
        builder.d.addAll(client.x)
        builder.e = client.y
        builder.f = client.X
        builder.g = client.Y
        builder.h = client.Z
        builder.i = client.G1
        builder.j = client.H1
        builder.k = client.I1
        builder.l = client.J1
        builder.m = client.K1
        builder.n = client.L1
        builder.o = client.M1
        builder.p = client.N1
        builder.q = client.O1
        builder.r = client.P1
        builder.s = client.Q1
        builder.t = client.R1
        builder.u = client.S1
        builder.v = client.T1
        builder.w = client.U1
        builder.x = client.V1
        builder.y = client.W1
        builder.z = client.X1
        builder.A = client.Y1
        builder.B = client.Z1
        builder.C = client.a2
        builder.D = client.b2

        // These overwrite the y, A and z values copied above, so the copied values for these three
        // never reach the built client.
        builder.y = c_2.b(TimeUnit.SECONDS)
        builder.A = c_2.b(TimeUnit.SECONDS)
        builder.z = c_2.b(TimeUnit.SECONDS)

        // AuthInterceptor is added ahead of the same interceptors BaseClientProvider uses, and it
        // shares the token store with the authenticator.
        builder.c.add(AuthInterceptor(tokenManager))
        builder.c.add(LanguageInterceptor())
        builder.c.add(UserAgentInterceptor())
        builder.c.add(ConnectivityInterceptor())
        // This replaces the g value copied above with a TokenAuthenticator over the same token
        // store.
        builder.g = TokenAuthenticator(tokenManager)

        // The user sex interceptor is added last, as in BaseClientProvider.
        builder.c.add(userSexInterceptor)

        return OkHttpClient(builder)
    }

}
