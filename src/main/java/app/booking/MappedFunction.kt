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

class MappedFunction(
    val function: Function1<Any?, Any?>,
    val classId: Int
) : Function<Any?, Any?>, Consumer<Any?> {
    /**
     * classId selects the cast for the result. A mismatch throws ClassCastException, and null
     * passes through. Unlisted ids such as 3 or 8 fall to LocationDetails.
     */
    override fun apply(t: Any?): Any? {
        when (classId) {
            0, 1, 2, 5, 6, 7, 9, 10, 13, 17, 26 -> return function.invoke(t) as SingleSource<*>?
            4, 18 -> return function.invoke(t) as ObservableSource<*>?
            14 -> return function.invoke(t) as Unit?
            19, 23, 24 -> return function.invoke(t) as List<*>?
            22 -> return function.invoke(t) as CalendarWorkTimeDetails?
            27 -> return function.invoke(t) as ArrayList<*>?
            28 -> {
                val location = SearchMapPresenter.DEFAULT_LOCATION
                return function.invoke(t) as ObservableSource<*>?
            }
            else -> {
                val location = SearchMapPresenter.DEFAULT_LOCATION
                return function.invoke(t) as LocationDetails?
            }
        }
    }

    /**
     * The result is discarded, since only the call's effect is needed.
     */
    override fun accept(t: Any?) {
        when (classId) {
            3 -> {
                val requestCode = BaseActivity.Defaults.requestCode
                function.invoke(t)
            }
            else -> function.invoke(t)
        }
    }
}
