package app.events.list

import app.base.BasePresenter2
import app.domain.event.Event2
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

/**
 * Handles the payment-method lookup started by onApproveEventClick.
 */
class ConflictCheckCallback<T: EventsView>(
    private val presenter: EventListPresenter<T>,
    private val event: Event2,
    resources: ResourceProvider,
    view: T?
) : ViewCallbackObserver<List<*>>(resources, view) {
    override fun onError(error: String, ex: Throwable) {
        super.onError(error, ex)
        BasePresenter2.dispatchState(presenter)
    }

    /**
     * Approval continues only when at least two payment methods come back; fewer shows the empty
     * state instead.
     */
    override fun onSuccess(t: List<*>) {
        BasePresenter2.dispatchState(presenter)
        if (t.size < 2) {
            presenter.view?.showEmptyState()
        }
        else {
            presenter.approveEvent(event)
        }
    }
}
