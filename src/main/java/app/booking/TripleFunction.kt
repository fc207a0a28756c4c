package app.booking

import app.statistics.StatisticsResponse
import kotlin.Triple
import io.reactivex.functions.Function3

class TripleFunction(
    private val mapper: (Any?, Any?, Any?) -> Any,
    private val mode: Int
) : Function3<Any?, Any?, Any?, Any> {
    @Throws(Throwable::class)
    override fun apply(first: Any?, second: Any?, third: Any?): Any {
        // Mode only picks the result cast, and a wrong type throws ClassCastException. Unlisted
        // modes expect Triple.
        when (mode) {
            0 -> return mapper.invoke(first, second, third) as Set<*>
            1 -> return mapper.invoke(first, second, third) as StatisticsResponse
            else -> return mapper.invoke(first, second, third) as Triple<*, *, *>
        }
    }
}
