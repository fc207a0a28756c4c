// Stand-in for Firebase components' lazily filled set, merged into app.tasks.TaskRunnable by R8: providers wait in pending until the results list exists, then are read into it.
package app.callback

import javax.inject.Provider

class CallbackQueue {
    @Volatile
    var results: MutableList<Any?>? = null

    val pending: MutableList<Provider<*>> = ArrayList()

    @Synchronized
    fun resolve(): List<Any?> {
        val list = results ?: ArrayList<Any?>().also { created ->
            pending.forEach { created.add(it.get()) }
            pending.clear()
            results = created
        }
        return list
    }
}
