/*
 * Ignores its input list and queries the repository again for the presenter's current tab
 * statuses. The query starts from the latest update date that the events API reports for those
 * statuses.
 */
package app.events.list

import app.domain.event.Event2
import io.reactivex.Single

class StatusFilterFunction<T: TutorialActivityView>(
    private val presenter: EventListPresenter<T>
) : (List<Event2>) -> Single<List<Event2>> {
    override fun invoke(it: List<Event2>): Single<List<Event2>> {
        val statusesStr = presenter.statuses.map { status -> status.idStr }
        val repository = presenter.eventsRepository
        return repository.getEventsByStatuses(
            repository.eventsApi.getLatestUpdateDate(statusesStr), statusesStr)
    }

}
