/*
 * Creates a new object from the provided Context on each get() call: switchId 0 gives AdvertPrefs,
 * 1 gives PlacesApiKeyProvider, and any other value, such as 2 or -1, gives LoginPrefs.
 */
package app.advert.data

import android.content.Context
import app.cache.CacheModule
import app.places.PlacesApiKeyProvider
import app.prefs.AdvertPrefs
import app.prefs.LoginPrefs
import javax.inject.Provider
import dagger.internal.Factory

class ContextServiceFactory(
    private val module: CacheModule,
    private val contextProvider: Provider<Context>,
    private val switchId: Int
) : Factory<Any> {
    override fun get(): Any {
        return when (switchId) {
            0 -> {
                val context = contextProvider.get()
                AdvertPrefs(context)
            }
            1 -> {
                val context = contextProvider.get()
                PlacesApiKeyProvider(context)
            }
            else -> {
                val context = contextProvider.get()
                LoginPrefs(context)
            }
        }
    }
}
