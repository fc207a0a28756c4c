/*
 * Wraps a one-argument Kotlin function so it can serve as an RxJava Function or Consumer. In
 * apply, classId only picks the type that the function's result is checked against before it is
 * returned. A null result passes every check, but a non-null result of another type throws
 * ClassCastException.
 */
package app.booking

import app.base.BaseActivity
import app.map.LocationDetails
import app.map.SearchMapPresenter
import app.model.CalendarWorkTimeDetails
import io.reactivex.ObservableSource
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlin.Unit

class MappedFunction<R>(
    function: Function1<Nothing, R>,
    val classId: Int
) : Function<Any?, R>, Consumer<Any?> {
    /**
     * The parameter type is erased here, so the caller must pass a value of the type the wrapped
     * function expects.
     */
    @Suppress("UNCHECKED_CAST")
    val function = function as (Any?) -> Any?

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any?): R = applyAny(t) as R

    fun applyAny(t: Any?): Any? {
        when (classId) {
            0, 1, 2, 5, 6, 7, 9, 10, 13, 17, 26 -> return function.invoke(t) as SingleSource<*>?
            4, 18 -> return function.invoke(t) as ObservableSource<*>?
            14 -> return function.invoke(t) as Unit?
            19, 23, 24 -> return function.invoke(t) as List<*>?
            22 -> return function.invoke(t) as CalendarWorkTimeDetails?
            27 -> return function.invoke(t) as ArrayList<*>?
            28 -> {
                val location = SearchMapPresenter.MINSK_LOCATION
                return function.invoke(t) as ObservableSource<*>?
            }
            else -> {
                val location = SearchMapPresenter.MINSK_LOCATION
                return function.invoke(t) as LocationDetails?
            }
        }
    }

    /**
     * For every classId this just calls the function and drops its result.
     */
    override fun accept(t: Any?) {
        when (classId) {
            3 -> {
                val requestCode = BaseActivity.PERMISSION_REQUEST_CODE
                function.invoke(t)
            }
            else -> function.invoke(t)
        }
    }
}
