package app.events.list

import app.chat2.ChatCompanion
import app.event2.EventOpenType
import app.mvp.view.BaseView
import app.result.ResIdProvider

/**
 * The events list screen (EventsActivity) as its presenter sees it: the members the screen
 * implements beyond BaseView, then the ones the presenter calls (showItems is the status picker;
 * setTitle is Activity's; the screen does not implement the five after it yet).
 */
interface TutorialActivityView : BaseView {
    fun showStepIndex(openForm: Int)
    fun showPageIndicator(addressId: Int)
    fun showRange(type: Int, openForm: Int)
    fun showList(events: ArrayList<Any>, types: Boolean, filterTypes: Boolean)
    fun refreshList()
    fun navigateTo(itemFilter: EventStatus2, availableTypes: Int)
    fun hideProgress()
    fun openCreateEvent(type: EventOpenType)
    fun showItemAt(itemId: Int, withDialog: EventOpenType)
    fun setLoading(isLoading: Boolean)
    fun setButtonEnabled(isButtonEnabled: Boolean)
    fun showEmptyState()
    fun showBadge(chatId: Int)
    fun showCount(eventId: Int)
    fun showTitle(openForm: Int)
    fun showAlert(eventId: Int)
    fun showMessage(text: String)
    fun closeScreen()
    fun showIcon(chatCompanion: ChatCompanion, salonId: Int?)
    fun setSelectedPage(salonId: Int)
    fun onDataSaved()
    fun showItems(types: Int, options: List<ResIdProvider>)
    fun setTitle(title: CharSequence?)
    fun stopRefreshing()
    fun showProfileUnavailable()
    fun openSalonInfo(salonId: Int)
    fun openMaster(masterId: Int)
    fun openMasterSearch()
}
