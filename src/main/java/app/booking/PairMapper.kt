/*
 * Adapts a two-argument Kotlin function to an RxJava BiFunction. The result is cast to Master for
 * mode 0, WithdrawDetails for mode 1, and Pair for mode 2 and any other mode. The cast checks only
 * the outer type, and a wrong result throws ClassCastException.
 */
package app.booking

import app.domain.master.Master
import app.payment.WithdrawDetails
import io.reactivex.functions.BiFunction

class PairMapper(
    mapper: (Nothing, Nothing) -> Any,
    private val mode: Int
) : BiFunction<Any?, Any?, Any> {
    /** Any two-argument typed function; the result is cast by mode below. */
    @Suppress("UNCHECKED_CAST")
    private val mapper = mapper as (Any?, Any?) -> Any

    @Throws(Throwable::class)
    override fun apply(first: Any?, second: Any?): Any {
        when (mode) {
            0 -> return mapper.invoke(first, second) as Master
            1 -> return mapper.invoke(first, second) as WithdrawDetails
            2 -> return mapper.invoke(first, second) as Pair<*, *>
            else -> return mapper.invoke(first, second) as Pair<*, *>
        }
    }
}
