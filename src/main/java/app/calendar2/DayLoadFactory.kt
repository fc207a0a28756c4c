/*
 * Turns a list of working times into a deferred Completable that runs a DayLoadTask for the fixed
 * dates; nothing is computed until the Completable is subscribed.
 */
package app.calendar2

import app.model.TemporaryWorkingTime
import io.reactivex.Completable

internal class DayLoadFactory(
    private val presenter: CalendarPresenter2<*>,
    private val startDate: String, private val endDate: String
) : (List<TemporaryWorkingTime>) -> Completable
{
    override operator fun invoke(events: List<TemporaryWorkingTime>): Completable
    {
        val task = DayLoadTask(presenter, startDate, endDate, events)
        // completes after the task has run
        return Completable.fromCallable(task)
    }
}
