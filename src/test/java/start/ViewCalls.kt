package start

import java.lang.reflect.Proxy

/**
 * A screen's view contract for a presenter under test: [view] records every call the presenter makes on
 * it (the method's name and arguments), in the order made, as the screen would receive them.
 */
class ViewCalls<V : Any>(type: Class<V>) {
    val calls = mutableListOf<Pair<String, List<Any?>>>()

    val view: V = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "ViewCalls(${type.simpleName})"
            else -> {
                calls += method.name to (args?.toList() ?: emptyList())
                null
            }
        }
    })

    /** The arguments of each call of [name], oldest first. */
    fun of(name: String): List<List<Any?>> = calls.filter { it.first == name }.map { it.second }

    /** The arguments of the last call of [name]. */
    fun last(name: String): List<Any?> = of(name).last()
}
