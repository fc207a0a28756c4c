package app.rx

import io.reactivex.functions.BiFunction

/**
 * Pairs the results of two zipped requests, first with second; kind only tells the call sites
 * apart.
 */
class FunctionThree<T1, T2>(val kind: Int) : BiFunction<T1, T2, Pair<T1, T2>> {
    override fun apply(first: T1, second: T2): Pair<T1, T2> = Pair(first, second)
}
