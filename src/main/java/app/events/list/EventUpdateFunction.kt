/*
 * Merges one freshly loaded event into the presenter's shared list. A known id replaces its row in
 * place. An unknown id is put at the top, raises the total and refreshes the tab badge and
 * empty-state controls.
 */
package app.events.list

import app.domain.event.Event2

class EventUpdateFunction<T: TutorialActivityView>(
    private val presenter: EventListPresenter<T>
) : (Event2) -> Unit {
    override fun invoke(event: Event2) {
        val events = presenter.events
        val index = events.indexOfFirst { it.id == event.id }
        if (index == -1) {
            // With index at -1, the second test reduces to events.size > 0. An unknown event is
            // therefore added whenever the list is non-empty or paging has ended. For example, an
            // empty list with more pages to come skips it.
            if (presenter.endReached || index < events.size - 1) {
                // new event, add to top of list
                events.add(0, event)
                presenter.view?.showRange(0, 1)
                presenter.totalEvents += 1
                presenter.view?.navigateTo(presenter.tabs[presenter.selectedTab], presenter.totalEvents)
                presenter.view?.setButtonEnabled(events.isEmpty())
                presenter.view?.setLoading(events.isNotEmpty())
            }
        }
        else if (index < events.size) {
            events[index] = event
            presenter.view?.showStepIndex(index)
        }
    }

}
