/*
 * Function object that casts its argument to WorkingTime and returns an Observable wrapping
 * SdkStartupTask(12, time) via fromCallable. Any other argument type throws ClassCastException.
 */
package app.calendar2

import app.model.WorkingTime
import app.repository.SdkStartupTask
import io.reactivex.Observable
import kotlin.jvm.internal.Lambda

class DisplayMapper(arity: Int) : Lambda<Any>(arity), (Any) -> Any {
    override fun invoke(value: Any): Any {
        val time = (value as WorkingTime)
        return Observable.fromCallable(SdkStartupTask(12, time))
    }

    companion object {
        @JvmField
        val DEFAULT = DisplayMapper(1)
    }
}
