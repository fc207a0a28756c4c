/*
 * Adapts one untyped function for RxJava, either as a Function whose result is checked against a
 * type picked by kind, or as a Consumer. The kind numbers have their own meaning here. For
 * example, kind 8 expects Event2 here but FeedbackResponse in FunctionAdapter, so a kind cannot be
 * moved between the two classes.
 */
package app.async

import app.advert.Advert
import app.booking.ProfileRepository
import app.domain.event.Event2
import app.domain.master.Master
import app.payment.PaymentStatisticsInfo
import app.result.ApiResponse
import app.result.Optional
import app.result.RegisterState
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.SingleSource

/**
 * Wraps a function so it can be used both as a mapping function, where the result is cast
 * to the type expected for [kind], and as a consumer.
 */
class TaggedFunctionAdapter<R>(delegate: Function1<Nothing, R>, private val kind: Int) : Consumer<Any?>, Function<Any?, R> {
    /**
     * The generic delegate is stored untyped so that one instance serves every kind.
     */
    @Suppress("UNCHECKED_CAST")
    private val delegate = delegate as (Any?) -> Any?

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any?): R = applyAny(t) as R

    /**
     * Every cast is nullable, so a null result always passes. A non-null result of the wrong class
     * throws ClassCastException before apply's unchecked cast to R.
     */
    fun applyAny(t: Any?): Any? {
        // Kinds with no branch, such as 0, 1, 4, 6 and 19, use the SingleSource cast.
        return when (kind) {
            2, 3 -> delegate(t) as Advert?
            5, 9 -> delegate(t) as List<*>?
            7, 10 -> delegate(t) as SingleSource<*>?
            8 -> delegate(t) as Event2?
            11 -> delegate(t) as List<*>?
            12 -> delegate(t) as Master?
            13 -> delegate(t) as Pair<*, *>?
            14 -> delegate(t) as SingleSource<*>?
            15 -> delegate(t) as List<*>?
            16 -> delegate(t) as PaymentStatisticsInfo?
            17 -> delegate(t) as ApiResponse<*>?
            18 -> delegate(t) as ProfileRepository.Result?
            20, 21 -> delegate(t) as SingleSource<*>?
            22 -> delegate(t) as ArrayList<*>?
            23 -> delegate(t) as SingleSource<*>?
            24 -> delegate(t) as Int?
            25 -> delegate(t) as SingleSource<*>?
            26 -> delegate(t) as Optional<*>?
            27 -> delegate(t) as RegisterState?
            28 -> delegate(t) as List<*>?
            else -> delegate(t) as SingleSource<*>?
        }
    }

    /**
     * Invokes the delegate and drops its result; every kind takes the same path.
     */
    override fun accept(v: Any?) {
        when (kind) {
            0,1 -> {
                delegate(v)
            }
            else -> {
                delegate(v)
            }
        }
    }

}
