package start

import java.lang.reflect.Proxy

/**
 * A screen's view interface answered by a proxy that records each call a presenter makes on it (name and
 * arguments), for tests that drive a presenter without its activity or fragment.
 */
class RecordingView<V : Any>(type: Class<V>) {
    val calls = mutableListOf<Pair<String, List<Any?>>>()

    @Suppress("UNCHECKED_CAST")
    val view: V = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "RecordingView(${type.simpleName})"
            else -> {
                calls += method.name to args.orEmpty().toList()
                when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Double.TYPE -> 0.0
                    java.lang.Float.TYPE -> 0f
                    else -> null
                }
            }
        }
    } as V

    /** The arguments of each call of [name], in order. */
    fun args(name: String): List<List<Any?>> = calls.filter { it.first == name }.map { it.second }
}
