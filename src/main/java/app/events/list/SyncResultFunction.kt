package app.events.list

import app.domain.event.Event2
import kotlin.jvm.internal.Ref

/**
 * The last step of the cancelled-events sync: the selected tab's events changed since the latest
 * stored date are cached as well, and the result says whether anything was stored at all.
 */
class SyncResultFunction<T : TutorialActivityView>(
    private val presenter: EventListPresenter<T>,
    private val changed: Ref.BooleanRef
) : (List<Event2>) -> Boolean {
    override fun invoke(events: List<Event2>): Boolean {
        if (events.isNotEmpty()) {
            presenter.eventsRepository.eventsApi.saveEvents(events)
            changed.element = true
        }
        return changed.element
    }
}
