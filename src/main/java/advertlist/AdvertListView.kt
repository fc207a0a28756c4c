/*
 * Operations an advert list screen exposes to its presenter: list contents and per-row updates,
 * empty, error and offline states, pull-to-refresh and the paging footer, filter options,
 * scrolling and the sign-in prompt.
 */
package advertlist

import app.advert.Advert
import app.chat2.ChatCompanion
import app.menuoptions.MenuOption
import app.mvp.view.BaseView
import app.result.ResIdProvider
import ui.model.AdvertOptionItem

interface AdvertListView : BaseView {
    fun showErrorMessage(messageRes: Int?, message: String?)
    fun showEmptyState()
    fun hideEmptyState()
    fun notifyDataChanged()
    fun hideRefreshing()
    fun setRefreshing(refresh: Boolean)
    fun setLoadingEnabled(enable: Boolean)
    fun scrollTo(position: Int)
    fun setFilterVisible(visible: Boolean)
    /**
     * By default, review options go to showAdvertTypes, so an implementer supplies only that
     * method.
     */
    fun showReviews(items: ArrayList<AdvertOptionItem>) = showAdvertTypes(items)
    /**
     * Redraws count rows beginning at start.
     */
    fun notifyRangeChanged(start: Int, count: Int)
    fun setProgressVisible(visible: Boolean)
    fun showRetry4()
    fun setFooterVisible(visible: Boolean)
    fun showCount(count: Int)
    fun clearList()
    fun addAdvert(advert: Advert?)
    fun removeAt(select: Int)
    fun showAdverts(advert: ArrayList<Advert>)
    /**
     * A null payload redraws the whole row, as notifyItemChanged does. AdvertCallback passes a
     * STATUS payload holding the changed advert so that only its status needs updating.
     */
    fun notifyAdvertChanged(select: Int, advertPayload: AdvertPayload?)
    fun hideAll()
    fun selectPosition(select: Int)
    fun showEmptyMessage()
    fun showAdvertUpdated(advert: Advert?)
    fun showFilterOptions(options: ArrayList<MenuOption>)
    fun showNoLocation()
    fun showPageItems(select: Int, chat: List<ResIdProvider>)
    fun showSearchResult(chat: ChatCompanion?, select: Int?)
    fun hideFooter()
    fun showOfflineMessage()

    /** The sign-in prompt shown when a guest taps an action that needs an account. */
    fun showPanelWithDefaults()
    /** A row redrawn as a whole (no payload). */
    fun notifyItemChanged(position: Int) = notifyAdvertChanged(position, null)

    /** Members the advert list screen implements besides those the presenter calls above. */
    fun showAdvertTypes(data: ArrayList<AdvertOptionItem>)
    fun postScrollToStart()
    fun setAddButtonVisible(visible: Boolean)
    fun hideAddControls()
    fun showCloseButton()
    fun disableRefresh()
    fun scrollUp()
    fun scrollToTop()
}
