package app.home

import app.domain.event.Event2
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

/**
 * The events of the four status groups (cancelled, completed, approved, pending) become the
 * dashboard's pager of last events, in that order; the pager hides when there are none.
 */
class SectionsCallback(
    val presenter: HomePresenter<DashboardView>,
    resourceManager: ResourceProvider,
    view: DashboardView?,
) : ViewCallbackObserver<List<List<Event2>>>(resourceManager, view) {
    override fun onSuccess(value: List<List<Event2>>) {
        presenter.events = ArrayList(value.flatten())
        presenter.view?.setLastEventsVisible(presenter.events.isNotEmpty())
        // Completed events can be rated by the client; the cards show no deposit.
        presenter.view?.showEvents(presenter.events, !presenter.userPrefs.isLoggedInUserMaster(), false)
    }
}
