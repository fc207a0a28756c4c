/*
 * Adapts one untyped function for RxJava, either as a Function whose result is checked against a
 * type picked by kind, or as a Consumer. The same kind number may stand for a different type in
 * TaggedFunctionAdapter, so kinds are only meaningful within this class.
 */
package app.async

import app.advert.Advert
import app.booking.DataRepository
import app.booking.ProfileRepository
import app.booking.SalonCategoriesUseCase
import app.domain.event.Event2
import app.domain.master.Master
import app.favourite.FavouriteServiceProvider
import app.model.CalendarWorkTime
import app.payment.PaymentBalance
import app.portfolio.model.Portfolio
import app.result.ApiResponse
import app.result.RegisterState
import app.skills.model.SalonSkills
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import feedback.FeedbackResponse
import io.reactivex.SingleSource

/**
 * Wraps a function so it can be used both as a mapping function, where the result is cast
 * to the type expected for [kind], and as a consumer.
 */
class FunctionAdapter<R>(delegate: Function1<Nothing, R>, private val kind: Int) : Consumer<Any?>, Function<Any?, R> {
    /**
     * The generic delegate is stored as taking and returning Any? so that one instance can serve
     * every kind.
     */
    @Suppress("UNCHECKED_CAST")
    private val delegate = delegate as (Any?) -> Any?

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any?): R = applyAny(t) as R

    /**
     * Each cast is to a nullable type, so a null result always passes. A non-null result of the
     * wrong type throws ClassCastException here, before apply's unchecked cast to R.
     */
    fun applyAny(t: Any?): Any? {
        // Kinds with no branch, such as 0, 6, 10, 12, 14, 23 and 24, use the SingleSource cast.
        return when (kind) {
            // Generic targets such as List<*> and ApiResponse<*> are checked only against the raw
            // class, because element types are erased.
            1, 3, 4, 21 -> delegate(t) as Event2?
            2 -> delegate(t) as Advert?
            5 -> {
                delegate(t) as CalendarWorkTime?
            }
            7 -> delegate(t) as List<*>?
            8, 9 -> delegate(t) as FeedbackResponse?
            11 -> delegate(t) as RegisterState?
            13 -> delegate(t) as PaymentBalance?
            15 -> delegate(t) as Boolean?
            16 -> delegate(t) as Portfolio?
            17 -> delegate(t) as ApiResponse<*>?
            18, 20 -> delegate(t) as Master?
            19 -> delegate(t) as ProfileRepository.Result?
            22 -> delegate(t) as FavouriteServiceProvider?
            25 -> delegate(t) as DataRepository.SearchedDetails?
            26 -> delegate(t) as ArrayList<*>?
            27 -> delegate(t) as SalonCategoriesUseCase.CategoriesResult?
            28 -> delegate(t) as SalonSkills?
            else -> delegate(t) as SingleSource<*>?
        }
    }

    /**
     * Runs the delegate for its side effects and discards the result, whatever the kind.
     */
    override fun accept(v: Any?) {
        when (kind) {
            0 -> {
                delegate(v)
            }
            else -> {
                delegate(v)
            }
        }
    }

}
