/*
 * Given master ids, requests their working times between the fixed start and end dates for the
 * current user from the salon repository, returning a Single the caller subscribes to.
 */
package app.calendar2

import app.model.TemporaryWorkingTime
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class ScheduleFetcher(
    private val presenter: CalendarPresenter2<*>,
    private val startDate: String,
    private val endDate: String
) : (List<Int>) -> Single<List<TemporaryWorkingTime>>
{
    override operator fun invoke(items: List<Int>): Single<List<TemporaryWorkingTime>>
    {
        // subscribed on the io scheduler
        return presenter.repository.salonRepository.loadWorkingTimes(
            presenter.userPrefs.getUserId(),
            items, startDate, endDate
        )
            .subscribeOn(Schedulers.io())
    }
}
