/*
 * Observer for a boolean load result that stores it as the presenter's canEditEvents flag and then
 * schedules a refresh.
 */
package app.events.list

import android.os.Handler
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class EventsLoadCallback(val presenter: EventListPresenter<TutorialActivityView>, resources: ResourceProvider, view: TutorialActivityView) :
    ViewCallbackObserver<Boolean>(resources, view) {
    override fun showError(error: String, ex: Throwable) {
        // An error still triggers the refresh after 400 ms but leaves canEditEvents unchanged.
        Handler().postDelayed({ presenter.refresh() }, 400L)
    }

    override fun onSuccess(value: Boolean) {
        val canEditEvents = value
        presenter.canEditEvents = canEditEvents
        Handler().postDelayed({ presenter.refresh() }, 400L)
    }
}
