/*
 * Observes a schedule load for one day and registers its subscription with the presenter. On
 * completion it shows that day's events, or the whole paged list with a single salon, keeping the
 * selection. On error it empties every event cache and shows a forced empty list; both paths
 * switch to dialog state.
 */
package app.calendar2

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewObserver
import io.reactivex.disposables.Disposable

internal class ScheduleCallback(
    private val presenter: CalendarPresenter2<*>,
    private val dayKey: String,
    private val selectedId: Int?,
    resources: ResourceProvider?,
    view: CalendarView?
) : ViewObserver(resources, view)
{
    override fun onSubscribe(d: Disposable)
    {
        // keep track of the subscription
        presenter.disposables.add(d)
    }

    override fun onComplete()
    {
        presenter.setState(ViewState.DIALOG)
        val paged = if (presenter.hasManySalons())
        {
            presenter.eventPagesByDate[dayKey]
        } else
        {
            presenter.pagedEvents
        }
        // A day key with no entry shows an empty list instead of failing.
        presenter.showEvents(paged ?: ArrayList(), selectedId, true)
    }

    override fun showError(error: String, ex: Throwable)
    {
        presenter.clearEventsCache()
        presenter.pagedEvents = ArrayList()
        presenter.eventPagesByDate.clear()
        presenter.view?.showEvents(presenter.pagedEvents, true)
        presenter.setState(ViewState.DIALOG)
    }
}
