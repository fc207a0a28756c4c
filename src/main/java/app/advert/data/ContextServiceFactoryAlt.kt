/*
 * Creates a new object from the provided Context on each get() call, with two cases: switchId 0
 * yields EventPrefs, and every other id, such as 1 or 5, yields DefaultPrefs.
 */
package app.advert.data

import android.content.Context
import app.cache.CacheModule
import app.prefs.DefaultPrefs
import app.prefs.EventPrefs
import javax.inject.Provider
import dagger.internal.Factory

class ContextServiceFactoryAlt(
    private val module: CacheModule,
    private val contextProvider: Provider<Context>,
    private val switchId: Int
) : Factory<Any> {
    override fun get(): Any {
        return when (switchId) {
            0 -> {
                val context = contextProvider.get()
                EventPrefs(context)
            }
            else -> {
                val context = contextProvider.get()
                DefaultPrefs(context)
            }
        }
    }
}
