/*
 * Applies a reloaded event only when its updatedAt differs from the current event's, so an
 * unchanged reload leaves the presenter untouched. Errors are dropped silently.
 */
package app.event2

import app.domain.event.Event2
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class SalonChangeSubscriber(
    private val presenter: EventEditPresenter<ServiceProviderView>,
    resources: ResourceProvider,
    view: ServiceProviderView
) : ViewCallbackObserver<Event2>(resources, view) {
    override fun showError(error: String, ex: Throwable) {
        // Ignore errors
    }

    override fun onSuccess(it: Event2) {
        if (presenter.event.updatedAt != it.updatedAt) {
            presenter.applyLoadedEvent(it)
        }
    }
}
