package app.home

import app.resources.ResourceProvider
import observer.ViewCallbackObserver

/** The number of stored pending and approved events: the last events show only while there are some. */
class ChatClickListener(
    val presenter: HomePresenter<DashboardView>,
    resourceManager: ResourceProvider,
    view: DashboardView?,
) : ViewCallbackObserver<Int>(resourceManager, view) {
    override fun onSuccess(value: Int) {
        presenter.view?.setLastEventsVisible(value > 0)
    }
}
