/*
 * Adapts a Kotlin three-argument function to RxJava's Function3, checking that the result is a
 * RegisterState when classId is 0 and a CalendarWorkTimeDetails otherwise.
 */
package app.booking

import app.model.CalendarWorkTimeDetails
import app.result.RegisterState

class MappedFunction3(
    val function: Function3<Any?, Any?, Any?, Any?>,
    val classId: Int
): io.reactivex.functions.Function3<Any?, Any?, Any?, Any?> {
    override fun apply(t: Any?, u: Any?, v: Any?): Any? {
        when (classId) {
            0 -> return function.invoke(t, u, v) as RegisterState?
            else -> return function.invoke(t, u, v) as CalendarWorkTimeDetails?
        }
    }
}
