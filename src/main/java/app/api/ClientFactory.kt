/*
 * Builds one of two objects chosen by variant and casts the provider's result to the type that
 * variant needs. A provider of the wrong type fails with ClassCastException when get() runs.
 */
package app.api

import app.prefs.DefaultPrefs
import okhttp3.OkHttpClient
import javax.inject.Provider
import dagger.internal.Factory

class ClientFactory(
    val module: ApiConfig,
    val provider: Provider<*>,
    val variant: Int
) : Factory<Any> {

    // variant 0 provides the API services, any other the token store
    override fun get(): Any {
        return when (variant) {
            0 -> RetrofitApiServices(provider.get() as OkHttpClient, debug = module.debug)
            else -> PrefsTokenStore(provider.get() as DefaultPrefs)
        }
    }

}
