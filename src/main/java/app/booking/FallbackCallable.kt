package app.booking

import java.util.concurrent.Callable

/**
 * What a step hands on when it skips its request: kind 4 (metro lines synced today) an empty list,
 * any other kind (no salon to load) Unit.
 */
class FallbackCallable(private val kind: Int) : Callable<Any> {
    override fun call(): Any = if (kind == 4) emptyList<Any>() else Unit
}
