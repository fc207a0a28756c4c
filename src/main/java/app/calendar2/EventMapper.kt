/*
 * Rebuilds the presenter's displayed events from loaded events and returns the Completable it was
 * built with. It replaces the paged list and clears the per-day map. Each event is wrapped in a
 * CalendarEvent with the highlight colour and a prefix of current or other title.
 */
package app.calendar2

import app.booking.ui.DateTimeUtils
import app.domain.event.Event2
import java.util.ArrayList
import io.reactivex.Completable

internal class EventMapper(
    private val presenter: CalendarPresenter2<*>,
    private val result: Completable
) : (List<Event2>) -> Completable
{
    override operator fun invoke(events: List<Event2>): Completable
    {
        val color = presenter.resourceManager.getHighlightColor()
        val current = presenter.resourceManager.getCurrentTitle()
        val other = presenter.resourceManager.getOtherTitle()
        // A fresh list is needed here, unlike DayLoadTask's appends, so each load starts from only
        // these events.
        presenter.pagedEvents = ArrayList()
        presenter.eventPagesByDate.clear()
        val isMany = presenter.hasManySalons()
        for (event in events)
        {
            // An event counts as current if it belongs to either the current master or the current
            // salon.
            val prefix = if (event.isCurrentMasterEvent || event.isCurrentSalonEvent) current else other
            val item = CalendarEvent(event, highlightColor = color, prefix = prefix)
            presenter.pagedEvents.add(item)
            //cache by each day if multiple salons
            if (isMany)
            {
                val key = DateTimeUtils.formatDateYmd(DateTimeUtils.parseDateTime(event.date))
                val items = presenter.eventPagesByDate.getOrPut(key) {
                    ArrayList()
                }
                items.add(item)
            }
        }
        return result
    }
}
