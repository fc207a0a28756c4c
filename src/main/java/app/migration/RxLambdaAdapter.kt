/*
 * Lets one wrapped function serve RxJava as both a mapping Function and a Consumer. As a Function,
 * each result is cast according to kind; as a Consumer, the result is dropped.
 */
package app.migration

import app.domain.event.Event2
import app.domain.master.UserAccount
import app.domain.salon.SalonDetails
import app.favourite.FavouriteClient
import app.model.WorkingTime
import app.portfolio.model.Portfolio
import app.result.ApiResponse
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlin.Pair

/**
 * Wraps a one-argument function for use as a mapping function or as a consumer.
 * [kind] selects the result type that [apply] expects from the function.
 */
class RxLambdaAdapter<R> : Consumer<Any?>, Function<Any?, R> {
    /**
     * Chosen once in the constructor; it fixes which cast applyAny applies.
     */
    val kind: Int
    val function: (Any?) -> Any?

    @Suppress("UNCHECKED_CAST")
    constructor(function: Function1<Nothing, R>, kind: Int) {
        this.kind = kind;
        // Function1<Nothing, R> accepts a one-argument function of any input type; a wrong input
        // type then fails inside that function with ClassCastException.
        this.function = function as (Any?) -> Any?;
    }

    /**
     * The erased cast to R checks nothing at runtime; only the cast in applyAny does.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any?): R = applyAny(t) as R

    fun applyAny(t: Any?): Any? {
        return when(kind) {
            // Casts check only the raw class, and all targets are nullable, so null passes. Kinds
            // 0, 1, 13 and any other unlisted value use the Boolean cast, so kind 9 with a
            // function returning a List throws ClassCastException.
            2 -> return function.invoke(t) as List<*>?
            3 -> return function.invoke(t) as Pair<*, *>?
            4 -> return function.invoke(t) as Event2?
            5 -> return function.invoke(t) as WorkingTime?
            6 -> return function.invoke(t) as FavouriteClient?
            7 -> return function.invoke(t) as List<*>?
            8 -> return function.invoke(t) as List<*>?
            9 -> return function.invoke(t) as SalonDetails?
            10 -> return function.invoke(t) as SingleSource<*>?
            11 -> return function.invoke(t) as Unit?
            12 -> return function.invoke(t) as Portfolio?
            14 -> return function.invoke(t) as SingleSource<*>?
            15 -> return function.invoke(t) as UserAccount?
            16 -> return function.invoke(t) as SingleSource<*>?
            17 -> return function.invoke(t) as ApiResponse<*>?
            18 -> return function.invoke(t) as UserAccount?
            19 -> return function.invoke(t) as SalonDetails?
            20 -> return function.invoke(t) as SalonDetails?
            21 -> return function.invoke(t) as SingleSource<*>?
            22 -> return function.invoke(t) as SalonDetails?
            23 -> return function.invoke(t) as SalonDetails?
            24 -> return function.invoke(t) as SingleSource<*>?
            25 -> return function.invoke(t) as List<*>?
            26 -> return function.invoke(t) as Int?
            27 -> return function.invoke(t) as ArrayList<*>?
            28 -> return function.invoke(t) as Unit?
            else -> return function.invoke(t) as Boolean?
        }
    }

    /**
     * Every branch invokes the function and ignores its return, whatever kind is.
     */
    override fun accept(value: Any?) {
        when(kind) {
            0 -> function.invoke(value)
            1 -> function.invoke(value)
            else -> function.invoke(value)
        }
    }
}
