/*
 * Contract of the client-details presenter. It loads the client's header and the paged events,
 * then approves, copies and deletes, and routes event taps to the view.
 */
package app.norvivan

import app.base.BasePresenter
import app.domain.event.Event2
import app.domain.master.User
import app.mvp.view.BaseView
import app.search2.ResultKind
import app.ui.dialog.ViewState

interface NorviVanPresenter<T : BaseView?> :
    BasePresenter<T> {
    fun loadUserInfo()
    fun updateTitle()
    fun copyEvent()

    fun setSalon(salon: User?)
    fun selectEvent(id: Int)
    fun setFilter(typeId: Int, userId: Int, accountType: ResultKind)
    fun deleteFavourite()
    /**
     * With refresh true, loading restarts at offset 0 and replaces the list, even after the end
     * was reached.
     */
    fun loadEvents(state: ViewState?, refresh: Boolean = false)
    fun openEvent(eventId: Int)
    fun loadFavouritesWithPopup()
    fun approveEvent(event: Event2)
    fun showNewEventNotification(event: Event2)
    fun copyEventInfo()

    /** Asks to confirm removing the client (the screen's delete button). */
    fun showDeleteDialog()
}
