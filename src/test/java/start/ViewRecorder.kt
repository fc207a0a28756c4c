package start

import java.lang.reflect.Proxy

/**
 * A screen for presenter tests: implements the view interface [type], notes every call the presenter makes
 * (name and arguments) and does nothing else (calls that return a value get false / 0 / null).
 */
class ViewRecorder<V>(type: Class<V>) {
    val calls = mutableListOf<Pair<String, List<Any?>>>()

    val view: V = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "ViewRecorder(${type.simpleName})"
            else -> {
                calls += method.name to args.orEmpty().toList()
                when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Double.TYPE -> 0.0
                    java.lang.Float.TYPE -> 0f
                    Character.TYPE -> ' '
                    else -> null
                }
            }
        }
    })

    /** The arguments of each call of [name], oldest first. */
    fun of(name: String): List<List<Any?>> = calls.filter { it.first == name }.map { it.second }

    /** The arguments of the last call of [name] (fails when there was none). */
    fun last(name: String): List<Any?> = calls.lastOrNull { it.first == name }?.second
        ?: throw AssertionError("The screen got no $name; it got ${calls.map { it.first }}")

    fun called(name: String): Boolean = calls.any { it.first == name }

    override fun toString() = "screen calls: " + calls.joinToString { "${it.first}${it.second}" }.take(3000)
}
