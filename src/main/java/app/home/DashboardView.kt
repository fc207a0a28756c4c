/*
 * Declares the screen calls made by the dashboard presenter's result callbacks: event counts
 * toggle the recent-events pager and badge the EVENTS section, and status-group events fill the
 * pager.
 */
package app.home

import app.chat2.ChatCompanion
import app.domain.event.Event2
import app.event2.EventOpenType
import app.mvp.view.BaseView
import java.util.LinkedList

/**
 * The journal (dashboard) screen as HomePresenter drives it: sections, finances card, the pager of
 * recent events with its dots, and the screens it opens.
 */
interface DashboardView : BaseView {
    fun showSections(sections: LinkedList<*>, loading: Boolean)
    /**
     * index is the section's position in the presenter's promptState, found by its EVENTS item;
     * the callback skips the call when no such section exists.
     */
    fun setSectionNewItemsCount(index: Int, count: Int)
    fun setPaymentActionVisible(count: Int)
    fun setAuthorizedVisible(visible: Boolean)
    fun setNotAuthorizedVisible(visible: Boolean)
    fun setCreateEventPromptVisible(visible: Boolean)
    fun setFinancesCardVisible(visible: Boolean)
    fun setMonthFinancesText(text: String)
    fun setIncomeText(text: String)
    fun setExpensesText(text: String)
    fun setAveragePriceText(text: String)
    fun setEventsCountText(count: String)
    /**
     * True when the stored pending and approved count is above zero, or when the flattened status
     * groups hold any event.
     */
    fun setLastEventsVisible(visible: Boolean)

    /**
     * SectionsCallback passes showRateUs true only when the logged-in user is not a master, and
     * showDeposit false.
     */
    fun showEvents(events: ArrayList<Event2>, showRateUs: Boolean, showDeposit: Boolean)
    fun notifyPagerChanged()
    fun updateSliderDot(index: Int)
    fun resetSliderDot(index: Int)
    fun selectTab(index: Int)

    fun openEventByType(int: Int, eventOpenType: EventOpenType)
    fun openExistingEventView(int: Int)
    fun openExistingEventEdit(int: Int)
    fun openEventDetails(int: Int)
    fun openEventPayment(int: Int)
    fun openEventSettings(int: Int)
    fun openEventReminder(chat: ChatCompanion, id: Int?)
    fun openChats()
    fun openAddCard()
    fun openSubscriptions()
    fun showNoPaymentMethodDialog()

    /** The paywall is the subscriptions screen. */
    fun showPaywall() = openSubscriptions()
}
