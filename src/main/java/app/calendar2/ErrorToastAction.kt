/*
 * Acts as an error fallback: it ignores the throwable and reloads work time details remotely,
 * mapping them through FunctionAdapter2.
 */
package app.calendar2

import app.booking.FunctionAdapter2
import app.model.CalendarWorkTimeDetails
import io.reactivex.Single

class ErrorToastAction(private val presenterRef: CalendarPresenter2<*>) : (Throwable) -> Single<CalendarWorkTimeDetails> {

    override fun invoke(p1: Throwable): Single<CalendarWorkTimeDetails> {
        return presenterRef.repository.remote.loadData()
            .map(FunctionAdapter2(ProfileErrorCallback, 29))
    }
}
