/*
 * Screen contract that the presenter drives: header text and balance, the paged events list,
 * dialogs, notices and navigation to events. The presenter calls it through a nullable reference.
 */
package app.norvivan

import app.chat2.ChatCompanion
import app.domain.event.Event2
import app.event2.EventOpenType
import app.favourite.FavouriteIncome
import app.mvp.view.BaseView

interface NorviVanView : BaseView {
    fun setRefreshing(refreshing: Boolean)
    fun setTitle(title: String)
    fun showBalance(balance: String)
    fun showEventNumber(number: String)
    fun setEventName(name: String)
    fun showDetails(companion: ChatCompanion)
    fun hideProgress()
    fun openNewEvent(favourite: FavouriteIncome, type: EventOpenType)
    fun onDeleted()
    fun clearList()
    fun showNoEvent()
    fun selectItem(id: Int)
    fun showEventById(eventId: Int)

    fun showEventNotification(eventId: Int, eventType: EventOpenType)
    fun showEvents(
        events: ArrayList<Event2>,
        hasEvents: Boolean,
        showFooter: Boolean,
        isSalon: Boolean,
    )

    /**
     * offset is the position of the first inserted item and count is how many were inserted.
     * EventsListCallback computes both from pageSize.
     */
    fun onPageLoaded(offset: Int, count: Int)
    fun notifyItemChanged(ndx: Int)

    /** Asks to confirm removing the client [userFullName]. */
    fun showRemoveClientDialog(userFullName: String?)
}
