/*
 * Wraps the repository's date-and-status query as a function step, so syncCancelledEvents can
 * flatMap a date into the matching events.
 */
package app.events.list

import app.domain.event.Event2
import io.reactivex.Single

class EventsByDateFunction<T: TutorialActivityView>(
    private val presenter: EventListPresenter<T>,
    private val statusesStr: ArrayList<String>
) : (String) -> Single<List<Event2>> {
    override fun invoke(date: String): Single<List<Event2>> {
        return presenter.eventsRepository.getEventsByStatuses(date, statusesStr)
    }

}
