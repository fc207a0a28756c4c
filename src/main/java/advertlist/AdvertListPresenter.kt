package advertlist

import android.location.Geocoder
import app.advert.Advert
import app.base.BasePresenter
import app.mvp.view.BaseView
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import ui.model.AdvertOptionItem

/**
 * Presenter contract for the advert list screen. The handler classes in this package forward user
 * events to it, such as openAdvert, removeAdvert, setFooter and startBooking.
 */
interface AdvertListPresenter<View : BaseView> : BasePresenter<View> {
    fun showSelectedPosition(select: Int)
    fun showMessage(messageRes: Int?, message: String?)
    fun selectAdvert(advert: Advert)
    fun toggleFavourite(select: Advert)
    fun showNoAdverts()
    fun showFilters(filterActive: Boolean, region: Int?, category: Int?, city: Int?)
    fun hideProgress()
    fun openDetails(toInt: Advert)
    fun bookAdvert(advert: Advert)
    fun openReview(item: AdvertOptionItem)
    fun start()
    fun showLocation(coder: Geocoder)
    fun showMenu(option: FQMenuOption)
    fun showLoading()
    fun openAdvert(advert: Advert)
    fun removeAdvert(advert: Advert)
    fun hideRefresh()
    fun setFooter(load: ViewState)
    fun startBooking(advert: Advert)

    /**
     * The screen's names for members above: its arguments (from user details, advert id for the
     * single-advert mode, master and salon ids), its geocoder, the filter button (opens the filter
     * dialog) and the swipe refresh (reloads the first page).
     */
    fun setFilter(fromUserDetails: Boolean, advertId: Int?, masterId: Int?, salonId: Int?) =
        showFilters(fromUserDetails, advertId, masterId, salonId)

    fun setGeocoder(geocoder: Geocoder) = showLocation(geocoder)

    fun clearList() = showNoAdverts()

    fun refresh() = hideRefresh()
}
