package app.events.list

import app.domain.event.Event2
import app.domain.master.User
import app.domain.salon.SalonSummary
import app.ui.dialog.ViewState

/**
 * The events list presenter's own members, and EventsView's members (the names the screen, its
 * forwarders and its footer loader call) given by default through them.
 */
interface EventsViewDefaults<T : TutorialActivityView> : EventsView<T> {
    fun onEventClick(eventId: Int)
    fun loadEvents(progress: ViewState?, reset: Boolean, stopRefresh: Boolean = false, silent: Boolean = false)
    fun onCopyEvent(event: Event2)
    fun onApproveEventClick(event: Event2)
    fun onMasterClick(master: User?)
    fun subscribeToUpdates()
    fun onTabPickerClick()
    fun onScreenResumed()
    fun onSalonActionClick(salon: SalonSummary?)
    fun onMasterActionClick(master: User?)
    fun onTabSelected(position: Int, progress: ViewState?)
    fun onViewCreated(argument: String?)
    fun onAddEventClick()
    fun onSalonClick(salon: SalonSummary?)
    fun onEventActionClick(eventId: Int)
    fun unsubscribeFromUpdates()

    override fun refresh() = loadEvents(ViewState.SWIPE_REFRESH, reset = true, stopRefresh = true)

    override fun setFooterState(footerState: ViewState?, isRefreshing: Boolean, fullScreenProgress: Boolean, isError: Boolean) =
        loadEvents(footerState, isRefreshing, fullScreenProgress, isError)

    /** The status the screen was opened with. */
    override fun showMessage(message: String) = onViewCreated(message)

    override fun addItem(filter: SalonSummary) = onSalonClick(filter)

    override fun removeItem(filter: SalonSummary) = onSalonActionClick(filter)

    override fun selectStatus(status: User) = onMasterClick(status)

    override fun deselectStatus(status: User) = onMasterActionClick(status)

    override fun openEvent(event: Event2) = onCopyEvent(event)

    override fun shareEvent(event: Event2) = onApproveEventClick(event)

    override fun removeEventById(id: Int) = onEventClick(id)

    override fun openEventById(id: Int) = onEventActionClick(id)

    /** The status picker's choice. */
    override fun onFooterResult(rowsCount: Int, dataPortion: ViewState?) = onTabSelected(rowsCount, dataPortion)

    /** The status button opens the picker. */
    override fun hideProgress() = onTabPickerClick()

    /** Back from an opened event: the list reloads from the first page. */
    override fun reload() = onScreenResumed()

    /** The screen is created: the list follows status changes from then on. */
    override fun showEmptyState() = subscribeToUpdates()
}
