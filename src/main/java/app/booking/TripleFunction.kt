package app.booking

import app.statistics.StatisticsResponse
import kotlin.Triple

class TripleFunction(
    private val mapper: (Any?, Any?, Any?) -> Any,
    private val mode: Int
) : el.e_2<Any?, Any?, Any?, Any> {
    @Throws(Throwable::class)
    override fun g(first: Any?, second: Any?, third: Any?): Any {
        // Mode only picks the result cast, and a wrong type throws ClassCastException. Unlisted
        // modes expect Triple.
        when (mode) {
            0 -> return mapper.invoke(first, second, third) as Set<*>
            1 -> return mapper.invoke(first, second, third) as StatisticsResponse
            else -> return mapper.invoke(first, second, third) as Triple<*, *, *>
        }
    }
}
