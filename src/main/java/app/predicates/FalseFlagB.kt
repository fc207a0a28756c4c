/*
 * Singleton Function0 that returns false on every call and keeps no state.
 */
package app.predicates

import kotlin.jvm.functions.Function0

object FalseFlagB : Function0<Boolean> {
    override fun invoke(): Boolean = false
}
