/*
 * The lambda is stored erased to (Any?) -> Any. apply() checks its result against the type mode
 * expects, while accept() calls it and drops the result. Modes 19 and 24 have no apply() case, so
 * they fall to the default List cast. MasterIntervalMapper uses mode 26 to map events into
 * CalendarDates.
 */
package app.booking

import app.domain.event.Event2
import app.domain.master.Master
import app.favourite.FavouriteServiceProvider
import app.model.CalendarDates
import app.model.CalendarWorkTime
import app.portfolio.model.Portfolio
import app.result.ApiResponse
import app.result.RegisterState
import io.reactivex.CompletableSource
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

// Adapts a Kotlin function to the Rx callback interfaces; mode picks the cast of the result.
class FunctionSwitch(
    function: (Nothing) -> Any,
    private val mode: Int
) : Function<Any?, Any>, Consumer<Any?> {
    /** Any one typed function; the result is cast by mode below. */
    @Suppress("UNCHECKED_CAST")
    private val function = function as (Any?) -> Any

    /**
     * A mismatch throws ClassCastException from apply. The cast checks only the raw type, so a
     * List whose elements are of the wrong type still passes mode 1.
     */
    @Throws(Throwable::class)
    override fun apply(payload: Any?): Any {
        when (mode) {
            // The SingleSource modes (0, 2, 4, 7, 9, 12, 14, 16, 18, 27 and 28) fit operators such
            // as flatMap, whose Function must return a source.
            0 -> return function.invoke(payload) as SingleSource<*>
            1 -> return function.invoke(payload) as List<*>
            2 -> return function.invoke(payload) as SingleSource<*>
            3 -> return function.invoke(payload) as CalendarWorkTime
            4 -> return function.invoke(payload) as SingleSource<*>
            5 -> return function.invoke(payload) as Event2
            6 -> return function.invoke(payload) as RegisterState
            7 -> return function.invoke(payload) as SingleSource<*>
            8 -> return function.invoke(payload) as Master
            9 -> return function.invoke(payload) as SingleSource<*>
            10 -> return function.invoke(payload) as Portfolio
            11 -> return function.invoke(payload) as Portfolio
            12 -> return function.invoke(payload) as SingleSource<*>
            13 -> return function.invoke(payload) as Master
            14 -> return function.invoke(payload) as SingleSource<*>
            15 -> return function.invoke(payload) as ApiResponse<*>
            16 -> return function.invoke(payload) as SingleSource<*>
            17 -> return function.invoke(payload) as FavouriteServiceProvider
            18 -> return function.invoke(payload) as SingleSource<*>
            20 -> return function.invoke(payload) as Master
            21 -> return function.invoke(payload) as DataRepository.SearchedDetails
            22 -> return function.invoke(payload) as ArrayList<*>
            23 -> return function.invoke(payload) as SalonCategoriesUseCase.CategoriesResult
            // Mode 25 returns a CompletableSource, the form operators such as flatMapCompletable
            // expect.
            25 -> return function.invoke(payload) as CompletableSource
            26 -> return function.invoke(payload) as CalendarDates
            27 -> return function.invoke(payload) as SingleSource<*>
            28 -> return function.invoke(payload) as SingleSource<*>
            else -> return function.invoke(payload) as List<*>
        }
    }

    @Throws(Throwable::class)
    override fun accept(payload: Any?) {
        // Both branches do the same thing: mode 19 and every other mode invoke the function and
        // discard its result.
        when (mode) {
            19 -> function.invoke(payload)
            else -> function.invoke(payload)
        }
    }
}
