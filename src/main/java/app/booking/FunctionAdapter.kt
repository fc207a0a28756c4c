package app.booking

import app.statistics.StatisticsResponse
import io.reactivex.functions.Function4 as RxFunction4

internal class FunctionAdapter(val function: Function4<Any?, Any?, Any?, Any?, Any?>, val kind: Int) : RxFunction4<Any?, Any?, Any?, Any?, Any?> {
    // Kind 0 combines into a count, any other kind into a statistics response
    override fun apply(t1: Any?, t2: Any?, t3: Any?, t4: Any?): Any? {
        return when (kind) {
            // The cast throws ClassCastException if the wrapped function returns another type for
            // this kind.
            0 -> function(t1, t2, t3, t4) as Int
            else -> function(t1, t2, t3, t4) as StatisticsResponse
        }
    }
}
