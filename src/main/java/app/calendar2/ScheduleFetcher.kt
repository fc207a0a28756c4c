package app.calendar2

import app.model.TemporaryWorkingTime

internal class ScheduleFetcher(
    private val presenter: CalendarPresenter2<*>,
    private val startDate: String,
    private val endDate: String
) : (List<Int>) -> bl.k_2<List<TemporaryWorkingTime>>
{
    /**
     * Loads working times for the current user and the given ids, with the date strings passed
     * through unchanged.
     */
    override operator fun invoke(items: List<Int>): bl.k_2<List<TemporaryWorkingTime>>
    {
        // subscribed on the io scheduler
        return presenter.repository.salonRepository.loadWorkingTimes(
            presenter.userPrefs.getUserId(),
            items, startDate, endDate
        )
            .g(sl.a_2.c)
    }
}
