/*
 * Builds one of three objects on each get() call, chosen by switchId: a DashboardPresenter with
 * its context set, a MetroSyncPrefs, or a RetrofitApiServices. The module and provider are
 * untyped, so each branch casts them to the type it needs, and wrong wiring throws
 * ClassCastException when get() runs rather than at construction.
 */
package app.advert.data

import android.content.Context
import app.api.ApiConfig
import app.api.RetrofitApiServices
import app.cache.CacheModule
import app.prefs.MetroSyncPrefs
import okhttp3.OkHttpClient
import javax.inject.Provider
import dagger.internal.Factory

class ClientFactory(
    private val module: Any,
    private val contextProvider: Provider<*>,
    private val switchId: Int
) : Factory<Any> {
    override fun get(): Any {
        return when (switchId) {
            0 -> {
                val context = module as CacheModule
                val arg = contextProvider.get() as Context
                DashboardPresenter()
                    .apply {
                        this.context = arg
                    }
            }
            1 -> {
                val context = module as CacheModule
                val arg = contextProvider.get() as Context
                MetroSyncPrefs(arg)
            }
            else -> {
                // Only this branch reads the module, passing its debug flag into the service.
                val context = module as ApiConfig
                val arg = contextProvider.get() as OkHttpClient
                RetrofitApiServices(
                    client = arg,
                    debug = context.debug
                )
            }
        }
    }
}
