/*
 * Reloads the calendar only when a returned event's day is already cached: it parses the event
 * date and looks up its year-month-day key in the presenter's per-day map; errors are ignored.
 */
package app.calendar2

import app.booking.ui.DateTimeUtils
import app.domain.event.Event2
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class DateAvailabilitySubscriber(
    private val presenter: CalendarPresenter2<*>,
    resources: ResourceProvider?,
    view: CalendarView?
) : ViewCallbackObserver<Event2>(resources, view)
{
    override fun showError(error: String, ex: Throwable)
    {
    }

    override fun onSuccess(event: Event2)
    {
        val localDateTime =
            DateTimeUtils.parseDateTime(event.date)
        if (localDateTime != null)
        {
            val existing = presenter.eventsByDate[DateTimeUtils.formatDateYmd(localDateTime)]
            // A miss means that day holds no cached list, so nothing is cleared or reloaded.
            if (existing != null)
            {
                presenter.clearEventsCache()
                presenter.loadEvents(null)
            }
        }
    }
}
