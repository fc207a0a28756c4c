/*
 * Declares what the map search screen's view offers its presenter: tabs and counts, the results
 * list and sheets, camera moves, dialogs, and navigation to profiles, booking, checkout and
 * orders. Observers in this package reach it through a nullable view reference, so their calls are
 * skipped when no view is attached.
 */
package app.map

import app.domain.event.Event2
import booking.Order
import filters.FilterParams
import messages.InfoMessage
import feature.map.SalonClusterItem
import ui.model.ProductFilter
import app.found.FoundProvider
import app.mvp.view.BaseView
import app.portfolio.model.PortfolioImage
import app.search2.ResultKind
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.google.android.gms.maps.model.LatLng
import java.time.LocalDateTime

interface MapView : BaseView {
    /**
     * One-argument form; SalonListSubscriber passes whether the first service group is not
     * selected as all.
     */
    fun setShowAllTab(value: Boolean)
    fun setShowSalonTab(value: Boolean)
    fun setSheetOffset(offset: Float)
    fun setSelectedTab(value: Int)
    /**
     * Both flags default to true, so a call with no arguments turns the buttons on and enabled.
     */
    fun setButtonsEnabled(isOn: Boolean = true, isEnabled: Boolean = true)

    fun updateList()
    /**
     * SalonListSubscriber passes salon markers first, then all markers minus salon markers.
     */
    fun updateCounts(salonCount: Int, beauticianCount: Int)

    fun showMessage(msg: String)
    fun showEmptyState()
    fun clearResults()
    fun dismissDialog()

    fun setRefreshing(isRefreshing: Boolean)
    fun hideProgress()
    fun showContent()

    fun markBeautician(item: FoundProvider, insets: Int?)
    fun setItemFavourite(itemId: Int, isFavourite: Boolean)

    /**
     * isFinishing defaults to false.
     */
    fun selectTab(position: Int, isFinishing: Boolean = false)
    fun scrollToItem(dateLabel: Int, position: Int)

    fun setSelectedDate(date: LocalDateTime?)

    fun moveCamera(value: LatLng, zoom: Float?)

    fun showBeautician(beautician: FoundProvider)
    fun showSalonProfile(alt: SalonClusterItem, isExternal: Boolean)
    fun showBeauticians(items: ArrayList<FoundProvider>, currency: FQCurrency)
    fun showSalons(items: ArrayList<SkillCategory>, isSelected: Boolean)
    fun showServices(items: ArrayList<PortfolioImage>, salonId: Int)

    fun openDetails(beautician: FoundProvider)
    fun openSalonFilter(data: ResultKind, salonId: Int?)

    fun showCheckout(productName: String, product: Event2, type: String)
    fun showBooking(filters: ProductFilter)

    /**
     * groups is an untyped list, so callers may pass any element type.
     */
    fun showItems(groups: ArrayList<*>)
    fun showNoInternet()

    /** The filter bar: search text, date, metro, at-client flag. */
    fun showContent(filters: FilterParams)
    fun showEmptyMessage(message: InfoMessage)
    fun selectClusterItem(item: SalonClusterItem, expand: Boolean)
    fun setBottomSheetState(state: Int)
    fun setZoom(zoom: Float)
    fun hideDetails()
    fun showList()
    fun requestLocation()
    fun openMetroSearch(city: String?)

    /** The all tab as above; sheetUp: the results sheet stands half or fully expanded. */
    fun setShowAllTab(value: Boolean, sheetUp: Boolean)
    fun openOrders()
    fun showAuthorization(fromOrder: Boolean)
    fun showOrderWarning(providerId: Int, order: Order, message: String)
    fun showLowMatchDialog(percent: Int, isUser: Boolean)
}
