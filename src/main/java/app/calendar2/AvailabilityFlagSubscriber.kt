/*
 * Stores a Boolean result on the presenter as its date-selectable flag and enables the view's add
 * button to match; errors are silently ignored.
 */
package app.calendar2

import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class AvailabilityFlagSubscriber(
    private val presenter: CalendarPresenter2<*>,
    resources: ResourceProvider?,
    view: CalendarView?
) : ViewCallbackObserver<Boolean>(resources, view)
{
    override fun showError(error: String, ex: Throwable)
    {}

    override fun onSuccess(flag: Boolean)
    {
        presenter.dateSelectable = flag
        presenter.view?.setAddButtonEnabled(presenter.dateSelectable)
    }
}
