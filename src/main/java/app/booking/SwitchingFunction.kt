/*
 * Adapts a Kotlin two-argument lambda to RxJava's BiFunction so it can be passed to operators such
 * as zip. The lambda's result is cast to the type that matches kind before it is returned.
 */
package app.booking

import app.domain.salon.SalonDetails
import feature.skillsearch.SkillSearchPresenter2
import io.reactivex.functions.BiFunction
import kotlin.Pair

// One adapter class shared by several two-argument functions; kind selects the result type.
internal class SwitchingFunction(
    private val function: (Any?, Any?) -> Any?,
    private val kind: Int
) : BiFunction<Any?, Any?, Any?> {

    override fun apply(t1: Any?, t2: Any?): Any? {
        // If the result does not match the type chosen by kind, the cast throws
        // ClassCastException. Kinds 1 and 3 both cast to Pair, and every value outside 0 to 3
        // casts to SearchResult.
        return when (kind) {
            0 -> function(t1, t2) as SalonDetails
            1 -> function(t1, t2) as Pair<*, *>
            2 -> function(t1, t2) as Set<*>
            3 -> function(t1, t2) as Pair<*, *>
            else -> function(t1, t2) as SkillSearchPresenter2.SearchResult
        }
    }
}
