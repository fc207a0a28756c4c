/*
 * Observes the payment-methods request made before a priced event is approved. Either outcome
 * dispatches the presenter's state. Only a non-empty result goes on to approveEvent for the event
 * captured at construction.
 */
package app.events.list

import app.base.BasePresenter2
import app.domain.event.Event2
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class ConflictCheckCallback<T: TutorialActivityView>(
    private val presenter: EventListPresenter<T>,
    private val event: Event2,
    resources: ResourceProvider,
    view: T?
) : ViewCallbackObserver<List<*>>(resources, view) {
    override fun showError(error: String, ex: Throwable) {
        // The presenter's state is dispatched after the base error handling, so failure leaves the
        // same state as success.
        super.showError(error, ex)
        presenter.dispatchState()
    }

    /**
     * Approval continues when at least one payment method comes back; none shows the empty
     * state instead.
     */
    override fun onSuccess(t: List<*>) {
        presenter.dispatchState()
        if (t.isEmpty()) {
            presenter.view?.showEmptyState()
        }
        else {
            presenter.approveEvent(event)
        }
    }
}
