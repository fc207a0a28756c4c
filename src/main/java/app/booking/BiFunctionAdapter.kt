package app.booking

import io.reactivex.functions.BiFunction

/** A Kotlin two-argument function handed to Rx's zip as its BiFunction; kind only tells the call sites apart. */
class BiFunctionAdapter<T1, T2, R>(private val function: (T1, T2) -> R, val kind: Int) : BiFunction<T1, T2, R> {
    override fun apply(first: T1, second: T2): R = function(first, second)
}
