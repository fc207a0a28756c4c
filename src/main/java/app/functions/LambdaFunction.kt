package app.functions

import io.reactivex.functions.Function

/**
 * Hands a Kotlin function to Rx as its Function; kind only tells the call sites apart.
 */
class LambdaFunction<T, R>(private val function: (T) -> R, val kind: Int) : Function<T, R> {
    override fun apply(t: T): R = function(t)
}
