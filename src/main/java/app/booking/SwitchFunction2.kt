/*
 * Wraps a two-argument function as an RxJava BiFunction and casts its result by kind: 0 to
 * EventList, 1 to Master, and anything else to Optional. A mismatched result throws
 * ClassCastException.
 */
package app.booking

import app.domain.event.EventList
import app.domain.master.Master
import app.result.Optional
import io.reactivex.functions.BiFunction

class SwitchFunction2(private val function: (Any?, Any?) -> Any?, private val kind: Int) : BiFunction<Any?, Any?, Any?> {
    override fun apply(first: Any?, second: Any?): Any? {
        return when (this.kind) {
            0 -> function(first, second) as EventList
            1 -> function(first, second) as Master
            else -> function(first, second) as Optional<*>
        }
    }
}
