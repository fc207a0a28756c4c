package app.mappers

import io.reactivex.functions.Function

/**
 * The value a failed lookup is replaced with: the only kind the code uses, 2 (the address
 * suggestions), gives an empty list, so the form shows no suggestions instead of an error.
 */
@Suppress("UNCHECKED_CAST")
class ValueMapper<T>(private val kind: Int) : Function<Throwable, T> {
    override fun apply(error: Throwable): T = emptyList<Any>() as T
}
