package app.booking

import app.events.list.EventListPresenter
import java.util.concurrent.Callable

/**
 * The latest change date of the stored events with the given status ids: the
 * lastModifiedDateTime from which the events list fetches those statuses again.
 */
class LatestDateCallable(
    private val presenter: EventListPresenter<*>,
    private val statusIds: List<String>
) : Callable<String> {
    override fun call(): String = presenter.eventsRepository.eventsApi.getLatestUpdateDate(statusIds)
}
