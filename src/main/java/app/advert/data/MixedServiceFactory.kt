/*
 * Builds a new object on each get() call, picked by switchId: 0 gives ChatPrefs and 1 gives
 * SearchPrefs from a Context, while any other id wraps a MapService in a CategoryRepositoryFacade.
 * The module and provider are cast per branch, so the provider must supply a Context for ids 0 and
 * 1 and a MapService otherwise.
 */
package app.advert.data

import android.content.Context
import app.cache.CacheModule
import app.categories.CategoryRepositoryFacade
import app.di.ApplicationModule
import app.prefs.ChatPrefs
import app.prefs.SearchPrefs
import app.service.MapService
import javax.inject.Provider
import dagger.internal.Factory

class MixedServiceFactory(
    private val module: Any,
    private val contextProvider: Provider<*>,
    private val switchId: Int
) : Factory<Any> {
    override fun get(): Any {
        return when (switchId) {
            0 -> {
                val context = module as CacheModule
                val arg = contextProvider.get() as Context
                ChatPrefs(arg)
            }
            1 -> {
                val context = module as CacheModule
                val arg = contextProvider.get() as Context
                SearchPrefs(arg)
            }
            else -> {
                val context = module as ApplicationModule
                val arg = contextProvider.get() as MapService
                CategoryRepositoryFacade(arg)
            }
        }
    }
}
