/*
 * Opens the day of a returned event: it shows the date details and title, selects the date, then
 * reinitialises the view 500 ms later; an unparseable date or a failed call reinitialises at once.
 */
package app.calendar2

import android.os.Handler
import app.booking.ui.DateTimeUtils
import app.domain.event.Event2
import app.resources.ResourceProvider
import observer.ViewCallbackObserver
import app.strings.DateConverter

class DateSelectedSubscriber(
    private val presenter: CalendarPresenter2<*>,
    resources: ResourceProvider?,
    view: CalendarView?
) : ViewCallbackObserver<Event2>(resources, view)
{
    override fun showError(error: String, ex: Throwable)
    {
        CalendarPresenter2.initView(presenter)
    }

    override fun onSuccess(event: Event2)
    {
        val localDateTime =
            DateTimeUtils.parseDateTime(event.date)
        if (localDateTime != null)
        {
            presenter.view?.showDateDetails(localDateTime, false)
            presenter.view?.setSelectedDateTitle(
                DateConverter.normalize(
                    localDateTime
                )
            )
            presenter.selectDate(localDateTime, true, true)
            // Handler() without arguments uses the calling thread's Looper, so this callback must
            // run on a thread that has one.
            Handler().postDelayed({ CalendarPresenter2.initView(presenter) }, 500)
        } else
        {
            CalendarPresenter2.initView(presenter)
        }
    }
}
