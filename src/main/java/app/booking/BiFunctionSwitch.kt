/*
 * Wraps any two-argument Kotlin function as an RxJava BiFunction. It invokes the function with
 * both values and casts the result to the type that mode selects: 0 Optional, 1 Master, 2
 * ServiceProviderDetails, and Pair for 3, 4 and any other mode. A result of another type throws
 * ClassCastException.
 */
package app.booking

import app.domain.event.ServiceProviderDetails
import app.domain.master.Master
import app.result.Optional
import io.reactivex.functions.BiFunction

class BiFunctionSwitch(
    function: (Nothing, Nothing) -> Any,
    private val mode: Int
) : BiFunction<Any?, Any?, Any> {
    /** Any one typed function; the result is cast by mode below. */
    @Suppress("UNCHECKED_CAST")
    private val function = function as (Any?, Any?) -> Any

    @Throws(Throwable::class)
    override fun apply(first: Any?, second: Any?): Any {
        when (mode) {
            0 -> return function.invoke(first, second) as Optional<*>
            1 -> return function.invoke(first, second) as Master
            2 -> return function.invoke(first, second) as ServiceProviderDetails
            3 -> return function.invoke(first, second) as Pair<*, *>
            4 -> return function.invoke(first, second) as Pair<*, *>
            else -> return function.invoke(first, second) as Pair<*, *>
        }
    }
}
