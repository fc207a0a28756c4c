/*
 * Shows or hides the view's event list according to a Boolean result; errors leave the view as it
 * is, since showError does nothing.
 */
package app.calendar2

import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class SlotAvailabilitySubscriber(
    private val presenter: CalendarPresenter2<*>,
    resources: ResourceProvider?,
    view: CalendarView?
) : ViewCallbackObserver<Boolean>(resources, view)
{
    override fun showError(error: String, ex: Throwable)
    {}

    override fun onSuccess(flag: Boolean)
    {
        presenter.view?.setEventsVisible(flag)
    }
}
