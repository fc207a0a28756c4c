/*
 * Handles a count result: it always dismisses the view, and when the count is positive it clears
 * the presenter's event cache and reloads events.
 */
package app.calendar2

import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class CountSubscriber(
    private val presenter: CalendarPresenter2<*>,
    resources: ResourceProvider?,
    view: CalendarView?
) : ViewCallbackObserver<Int>(resources, view)
{
    override fun onSuccess(count: Int)
    {
        presenter.view?.dismiss()
        if (count > 0)
        {
            presenter.clearEventsCache()
            presenter.loadEvents(null)
        }
    }
}
