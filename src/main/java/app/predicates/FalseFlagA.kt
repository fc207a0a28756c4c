/*
 * A no-argument function object whose invoke always returns false.
 */
package app.predicates

import kotlin.jvm.functions.Function0

object FalseFlagA : Function0<Boolean> {
    override fun invoke(): Boolean = false
}
