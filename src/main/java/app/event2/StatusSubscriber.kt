/*
 * After a status change request succeeds, shows the presenter's dialog, then finishes the change
 * with the status given at construction. Errors fall to the base observer's handling.
 */
package app.event2

import app.domain.event.Event2
import app.resources.ResourceProvider
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import observer.ViewCallbackObserver

class StatusSubscriber(
    private val presenter: EventEditPresenter<ServiceProviderView>,
    private val status: EventStatus,
    resources: ResourceProvider,
    view: ServiceProviderView
) : ViewCallbackObserver<Event2>(resources, view) {
    override fun onSuccess(it: Event2) {
        presenter.showDialog()
        presenter.finishStatusChange(status)
    }
}
