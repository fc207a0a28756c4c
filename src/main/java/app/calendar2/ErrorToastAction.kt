package app.calendar2

import app.booking.FunctionAdapter2

/**
 * The throwable is not inspected. Any error starts a fresh remote load.
 */
class ErrorToastAction(private val presenterRef: CalendarPresenter2<*>) : (Throwable) -> Any? {

    override fun invoke(p1: Throwable): Any? {
        return presenterRef.repository.remote.loadData()
            .map(FunctionAdapter2(ProfileErrorCallback, 29))
    }
}
