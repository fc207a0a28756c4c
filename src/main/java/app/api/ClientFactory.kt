package app.api

import app.prefs.DefaultPrefs
import `in`.w_2
import javax.inject.Provider
import zk.d_2

class ClientFactory(
    val module: ApiConfig,
    val provider: Provider<*>,
    val variant: Int
) : d_2<Any> {

    // variant 0 provides the API services, any other the token store
    override fun get(): Any {
        // The provider's value is cast to the type this variant needs, so a mismatched provider
        // throws ClassCastException here.
        return when (variant) {
            0 -> RetrofitApiServices(provider.get() as w_2, debug = module.debug)
            else -> PrefsTokenStore(provider.get() as DefaultPrefs)
        }
    }

}
