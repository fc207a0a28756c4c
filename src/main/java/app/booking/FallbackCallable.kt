package app.booking

import java.util.concurrent.Callable

/**
 * What a step hands on when it skips its request: kind 4 (metro lines synced today) an empty list,
 * any other kind (no salon to load) Unit.
 */
@Suppress("UNCHECKED_CAST")
class FallbackCallable<T>(private val kind: Int) : Callable<T> {
    override fun call(): T = (if (kind == 4) emptyList<Any>() else Unit) as T
}
