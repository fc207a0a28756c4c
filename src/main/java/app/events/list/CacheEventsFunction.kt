/*
 * Writes a non-empty batch of events to the local events store and raises the shared changed flag.
 * The list is passed through unchanged so the sync chain can continue.
 */
package app.events.list

import app.domain.event.Event2
import kotlin.jvm.internal.Ref

class CacheEventsFunction<T: TutorialActivityView>(
    private val presenter: EventListPresenter<T>,
    private val changed: Ref.BooleanRef
) : (List<Event2>) -> List<Event2> {
    override fun invoke(it: List<Event2>): List<Event2> {
        if (it.isNotEmpty()) {
            presenter.eventsRepository.eventsApi.saveEvents(it)
            changed.element = true
        }
        return it
    }

}
