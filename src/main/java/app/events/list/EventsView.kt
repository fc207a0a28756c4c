/*
 * Declares the presenter contract for the event list screen, covering refresh and reload, footer
 * state, filter and status selection, and per-event open, share and remove actions.
 */
package app.events.list

import app.base.BasePresenter
import app.domain.event.Event2
import app.domain.master.User
import app.domain.salon.SalonSummary
import app.ui.dialog.ViewState

interface EventsView<T : TutorialActivityView> : BasePresenter<T> {

    fun refresh() : Unit

    /**
     * All three flags default to false, so callers may pass only the footer state.
     */
    fun setFooterState(footerState: ViewState?, isRefreshing: Boolean = false, fullScreenProgress: Boolean = false, isError: Boolean = false) : Unit

    fun showMessage(message: String) : Unit

    fun addItem(filter: SalonSummary) : Unit

    fun removeItem(filter: SalonSummary) : Unit

    fun selectStatus(status: User) : Unit

    fun deselectStatus(status: User) : Unit

    fun openEvent(event: Event2) : Unit

    fun shareEvent(event: Event2) : Unit

    fun removeEventById(id: Int) : Unit

    fun openEventById(id: Int) : Unit

    fun onFooterResult(rowsCount: Int, dataPortion: ViewState?) : Unit

    fun hideProgress() : Unit
    fun reload() : Unit
    fun showEmptyState() : Unit
}
