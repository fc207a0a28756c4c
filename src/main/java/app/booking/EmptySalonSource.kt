package app.booking

import java.util.concurrent.Callable

/**
 * The value of a step that has nothing to load (one callable per kind): the skipped checks
 * (kinds 4 and 5: admins) give false; the others (kind 7: a new salon without a pending avatar)
 * give nothing to pass on.
 */
class EmptySalonSource(private val kind: Int) : Callable<Any> {
    override fun call(): Any = when (kind) {
        4, 5 -> false
        else -> Unit
    }
}
