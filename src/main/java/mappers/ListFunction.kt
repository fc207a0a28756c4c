package mappers

import io.reactivex.functions.Function

/**
 * Error fallback for a list load: a failed load gives an empty list, so the screen shows nothing
 * found instead of an error. [kind] is the tag the caller gives it.
 */
class ListFunction<T>(val kind: Int) : Function<Throwable, List<T>> {
    override fun apply(error: Throwable): List<T> = emptyList()
}
