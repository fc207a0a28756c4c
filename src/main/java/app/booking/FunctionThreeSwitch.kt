package app.booking

import io.reactivex.functions.Function3

/** A Kotlin three-argument function handed to Rx's zip as its Function3; kind only tells the call sites apart. */
class FunctionThreeSwitch<T1, T2, T3, R>(val kind: Int, private val function: (T1, T2, T3) -> R) : Function3<T1, T2, T3, R> {
    override fun apply(first: T1, second: T2, third: T3): R = function(first, second, third)
}
