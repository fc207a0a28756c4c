/*
 * Keeps the state of a paged advert list and turns view events into repository calls whose results
 * are pushed back to an AdvertListView. Filter state arrives through showFilters and the option
 * chips built in start. Each change of tab, chip or city clears both lists with resetList and then
 * calls setFooter, which fetches one item by regionId, loads a first page into searchAdverts, or
 * keeps paging into adverts through loadMore. loadAdverts is the shared subscriber that appends a
 * page, recomputes the page counters and paging flags, and may chain another loadMore. Other
 * handlers toggle likes with rollback, run edit, status and delete actions on an advert held
 * between removeAdvert and showMenu, and create a booking event after resolving coordinates for an
 * advert's address.
 */
package advertlist

import app.mvp.view.clearError
import ui.model.AdvertOptionItem
import analytics.Analytics.Companion.logEvent
import android.location.Address
import android.location.Geocoder
import app.base.BasePresenter2
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import com.google.android.gms.maps.model.LatLng
import app.ui.runSafely
import app.country.Country as Country2
import app.advert.Advert
import app.domain.event.Event2
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.domain.location.LocationAddress
import app.menuoptions.MenuOption
import observer.ViewCallbackObserver
import observer.ViewObserver
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import timber.log.Timber
import app.booking.SearchUseCase
import app.booking.ui.BookingHelpers
import app.booking.ui.DateTimeUtils
import java.io.IOException
import javax.inject.Inject
import kotlin.math.ceil

class AdvertListPresenter2<T : AdvertListView> @Inject constructor(
    private val repository: SearchUseCase,
    private val resManager: ResourceProvider,
    val userPrefsManager: LoginPrefs
) : BasePresenter2<T>(repository, resManager), AdvertListPresenter<T> {

    /**
     * Set by showFilters and read by start, setFooter, the search requests and updateEmptyState;
     * showFilters also copies it into nearbyOnly.
     */
    var isDefaultFilter: Boolean = false

    /**
     * Used both as the requested page size and as the divisor for page math, so a full page is
     * exactly 12 items.
     */
    private val pageSize = 12
    /**
     * Filled by loadMore, hideRefresh and the regionId path of setFooter. searchAdverts is filled
     * only by the loadDefaultAdverts request in setFooter, and resetList clears both.
     */
    var adverts = arrayListOf<Advert>()
    var searchAdverts = arrayListOf<Advert>()
    private val advertTypes = arrayListOf<AdvertOptionItem>()
    /**
     * Built from the enum on first use. showSelectedPosition indexes it by tab position, and
     * showLoading hands it to the view.
     */
    private val advertTypeList = lazy {
        AdvertPeriodFilter.values().toList()
    }
    private var regionId: Int? = null
    private var pageCount = 0
    private var searchPageCount = 0
    private var categoryId: Int? = null
    private var cityName: String? = null
    private var cityId: Int? = null
    private var selectedTabIndex: Int = 0
    /**
     * Holds the advert chosen in removeAdvert until showMenu or toggleAdvertStatus consumes it, so
     * the menu action must come after removeAdvert.
     */
    private var pendingAdvert: Advert? = null
    /**
     * Stays null until showLocation is called; toggleFavourite then skips the geocoding fallback.
     */
    private var geocoder: Geocoder? = null
    // true once the last loaded page was empty or incomplete
    private var hasMore: Boolean = false
    /**
     * Set only from a search-page result. While it is true, setFooter does not request another
     * default page.
     */
    private var hasMoreSearch: Boolean = false
    private var nearbyOnly: Boolean = false
    /**
     * When true, loadMore and hideRefresh send no city name, and setFooter uses default loading
     * only if isDefaultFilter is also true.
     */
    var filterActive: Boolean = false
    private var minPrice: Int? = null
    private var maxPrice: Int? = null
    /**
     * Read once when the presenter is built, so later login changes are not reflected. A user id
     * of -1 counts as logged out.
     */
    private val isLoggedIn = userPrefsManager.loggedInUserId != -1

    /**
     * Returns early when both values are unchanged, so repeated calls do not reload. Otherwise the
     * city is stored under "filtered_city", which showFilters reads back, and the list restarts
     * from page 1.
     */
    override fun showMessage(cityId: Int?, city: String?) {
        if (cityName == city && this.cityId == cityId) {
            return
        }
        cityName = city
        this.cityId = cityId
        repository.advertsPrefs.putString("filtered_city", city, repository.advertsPrefs.preferences)
        resetList()
        setFooter(ViewState.PANEL)
    }

    /**
     * The regionId branch clears the list for a single-item view. Chips are built only when the
     * filter is not the default one and no regionId above -1 is set.
     */
    override fun start() {
        if (regionId != null && regionId!! > -1) {
            view?.showEmptyMessage()
            view?.showNoLocation()
            view?.clearList()
        } else {
            if (userPrefsManager.isLoggedInUserMaster && userPrefsManager.loggedInSalonId == -1 ||
                userPrefsManager.isLoggedInUserAdmin
            ) {
                view?.hideFooter()
            }
            if (filterActive) {
                view?.setRefreshing(isDefaultFilter)
            }
        }
        if (!isDefaultFilter) {
            view?.showRetry4()
            if (regionId == null || (regionId ?: 0) <= -1) {
                // Items are appended, and only SHOW_ALL starts selected, so
                // findSelectedAdvertOption returns null until another chip is picked.
                advertTypes.add(
                    AdvertOptionItem(
                        option = AdvertOption.SHOW_ALL,
                        selected = true
                    )
                )
                advertTypes.add(AdvertOptionItem(option = AdvertOption.DISCOUNT))
                advertTypes.add(
                    AdvertOptionItem(
                        option = AdvertOption.FREE
                    )
                )
                advertTypes.add(
                    AdvertOptionItem(
                        option = AdvertOption.SEARCH_MODEL
                    )
                )
                advertTypes.add(
                    AdvertOptionItem(
                        option = AdvertOption.FREE_TIME
                    )
                )
                advertTypes.add(AdvertOptionItem(option = AdvertOption.BEAUTY_POST))
                view?.hideAll()
                view?.showReviews(advertTypes)
            }
        }
    }

    /**
     * Position indexes advertTypeList directly, so a value outside its range throws. After the
     * mapping, the list is reset and reloaded from page 1.
     */
    override fun showSelectedPosition(position: Int) {
        this.selectedTabIndex = position
        when (advertTypeList.value[position]) {
            AdvertPeriodFilter.ALL -> {
                categoryId = null
                nearbyOnly = true
            }
            AdvertPeriodFilter.PENDING -> {
                categoryId = null
                nearbyOnly = false
            }
            AdvertPeriodFilter.PAST -> {
                categoryId = 2
                nearbyOnly = true
            }
        }
        resetList()
        setFooter(ViewState.PANEL)
    }

    /**
     * Returns null, not false, when FREE is unselected or absent, so requests then get no free
     * flag.
     */
    private fun getSelectedFreeFlag(): Boolean? {
        return if (advertTypes.firstOrNull {
                it.option == AdvertOption.FREE
            }?.selected == true) true else null
    }

    /**
     * A value of -1 for either price becomes null. For example, minPrice -1 and maxPrice 500 store
     * null and 500.
     */
    override fun showFilters(
        filterActive: Boolean,
        regionId: Int?,
        minPrice: Int?,
        maxPrice: Int?
    ) {
        this.filterActive = filterActive
        this.regionId = regionId
        // The "filtered_city" value written by showMessage wins, and the saved search city is used
        // only when it is null or blank.
        cityName = repository.advertsPrefs.getString(
            "filtered_city",
            prefs = repository.advertsPrefs.preferences
        )
        if (cityName.isNullOrBlank()) {
            cityName = repository.searchPrefs.getString(
                "search_city",
                prefs = repository.searchPrefs.preferences
            )
        }
        this.minPrice = minPrice?.takeIf { minPrice != -1 }
        this.maxPrice = maxPrice?.takeIf { maxPrice != -1 }
        // True only when filterActive holds and one of the two equalities matches. nearbyOnly then
        // takes this value, replacing any value set by showSelectedPosition.
        isDefaultFilter = filterActive
                && (this.minPrice == userPrefsManager.loggedInUserId
                || this.maxPrice == userPrefsManager.loggedInSalonId)
        nearbyOnly = isDefaultFilter
    }

    /**
     * FREE is left out here because getSelectedFreeFlag carries it separately, and SHOW_ALL means
     * no option filter.
     */
    private fun findSelectedAdvertOption(): AdvertOption? {
        return advertTypes.firstOrNull { it.selected }?.option?.takeIf { option ->
            option != AdvertOption.SHOW_ALL && option != AdvertOption.FREE
        }
    }

    /**
     * The local adverts is the same list object as the chosen field, so addAll changes that field
     * directly. The local pageCount and hasMore shadow the fields and are written back in
     * onSuccess.
     */
    private fun loadAdverts(
        requestState: ViewState,
        request: Single<List<Advert>>,
        search: Boolean
    ) {
        val adverts: ArrayList<Advert>
        var pageCount = 0
        var hasMore = false
        if (search) {
            adverts = searchAdverts
        } else {
            adverts = this.adverts
        }
        request
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<List<Advert>>(resManager, view) {
                override fun onSuccess(t: List<Advert>) {
                    setState(requestState)
                    adverts.addAll(t)
                    // With 12 items already held and a 5-item page, size 17 gives ceil(17 / 12.0)
                    // = 2 pages, and the view is told the range from 12 with 5 items changed.
                    pageCount = ceil(adverts.size.toDouble() / pageSize).toInt()
                    // Integer division: a 12-item page gives 12 / 12 = 1, so false; 5 items give 0
                    // and 24 give 2, both true. An empty page is also true.
                    hasMore = t.isEmpty() || t.size / pageSize != 1
                    // For the first page or none, the whole list is shown. Later pages only
                    // announce the inserted range, starting at (pageCount - 1) * pageSize.
                    when (pageCount) {
                        0, 1 -> {
                            view?.setProgressVisible(adverts.isEmpty())
                            view?.showAdverts(adverts)
                        }
                        else -> {
                            if (t.isNotEmpty()) {
                                view?.notifyRangeChanged(
                                    (pageCount - 1) * pageSize,
                                    t.size
                                )
                            }
                        }
                    }
                    if (search) {
                        searchPageCount = pageCount
                        // Stays false when the search list is still empty after the page, for
                        // example an empty first page, so setFooter may request the default page
                        // again.
                        hasMoreSearch = if (searchAdverts.isEmpty()) false else hasMore
                        searchAdverts = adverts
                    } else {
                        this@AdvertListPresenter2.pageCount = pageCount
                        this@AdvertListPresenter2.hasMore = hasMore
                        this@AdvertListPresenter2.adverts = adverts
                    }
                    updateEmptyState()
                    // A search result that fills at most one page chains straight into the
                    // non-search loadMore, so both lists can fill from one trigger.
                    if (search && pageCount < 2) {
                        loadMore(requestState)
                    }
                }

                override fun showError(error: String, ex: Throwable) {
                    setState(requestState)
                    // Errors from search requests only restore the state. A failed normal page
                    // shows the footer instead of an error message when both lists are empty.
                    if (!search) {
                        if (this@AdvertListPresenter2.adverts.isEmpty() && searchAdverts.isEmpty()) {
                            view?.setFooterVisible(true)
                        } else {
                            super.showError(error, ex)
                        }
                    }
                }
            })
    }

    override fun showLoading() {
        view?.showPageItems(selectedTabIndex, advertTypeList.value)
    }

    /**
     * On success the list is reloaded from page 1 through hideRefresh. The update runs on the io
     * scheduler, while the result is observed on the main thread.
     */
    override fun openDetails(advert: Advert) {
        view?.clearError()
        repository.advertRepository
            .updateAdvertById(advert.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewObserver(resManager, view) {
                override fun onComplete() {
                    view?.onFinish()
                    hideRefresh()
                }

                override fun showError(error: String, ex: Throwable) {
                    view?.onFinish()
                    super.showError(error, ex)
                }
            })
    }

    /**
     * Salon data takes precedence over the user for the card. When logged in with no salon and no
     * user, nothing happens; a logged-out user gets showPanelWithDefaults.
     */
    override fun selectAdvert(advert: Advert) {
        val chatter = if (advert.salon != null) {
            BookingHelpers.salonCard(advert.salon!!)
        } else {
            advert.user?.let { BookingHelpers.userCard(it) }
        }
        if (isLoggedIn) {
            if (chatter != null) {
                view?.showSearchResult(chatter, advert.salon?.id)
            }
        } else {
            view?.showPanelWithDefaults()
        }
    }

    /**
     * Matches by id in adverts only, and passes the stored instance, not the argument, to the
     * view.
     */
    override fun bookAdvert(advert: Advert) {
        adverts.firstOrNull { it.id == advert.id }?.let { rep ->
            view?.showAdvertUpdated(rep)
        }
    }

    /**
     * Requests run only while hasMore is false. The next page number is pageCount + 1, so after
     * resetList the first request is page 1. The final false separates this call from the page-1
     * refresh in hideRefresh.
     */
    fun loadMore(state: ViewState) {
        if (!hasMore) {
            dispatchState(state)
            view?.setProgressVisible(false)
            view?.setFooterVisible(false)
            view?.setLoadingEnabled(false)
            loadAdverts(
                state,
                repository
                    .searchAdverts(
                        findSelectedAdvertOption(),
                        getSelectedFreeFlag(),
                        nearbyOnly,
                        isDefaultFilter,
                        categoryId,
                        if (filterActive) null else cityName,
                        cityId,
                        minPrice,
                        maxPrice,
                        pageSize,
                        pageCount + 1,
                        !filterActive || isDefaultFilter,
                        false
                    ),
                false
            )
        }
    }

    /**
     * The user's own advert shows the empty state. Otherwise a salon advert scrolls by salon id,
     * and a master or other user is handled by user id.
     */
    override fun openAdvert(advert: Advert) {
        if (userPrefsManager.loggedInUserId == advert.userId) {
            view?.showEmptyState()
        } else {
            if (advert.salon != null) {
                view?.scrollTo(advert.salon!!.id)
            } else if (advert.user?.isMaster() == true) {
                view?.showCount(advert.userId)
            } else {
                view?.removeAt(advert.userId)
            }
        }
    }

    /**
     * Tapping the already selected chip does nothing. Otherwise the old chip is cleared, and both
     * positions are sent to selectPosition so the view can redraw each before the list reloads.
     */
    override fun openReview(advertType: AdvertOptionItem) {
        val selectedAdvertType = advertTypes.firstOrNull { it.selected }
        if (advertType == selectedAdvertType) {
            return
        }
        if (selectedAdvertType != null) {
            selectedAdvertType.selected = false
        }
        val position = if (selectedAdvertType != null) {
            advertTypes.indexOf(selectedAdvertType)
        } else {
            -1
        }
        if (position != -1) {
            view?.selectPosition(position)
        }
        advertType.selected = true
        val selectedPosition = advertTypes.indexOf(advertType)
        if (selectedPosition != -1) {
            view?.selectPosition(selectedPosition)
        }
        resetList()
        setFooter(ViewState.PANEL)
    }

    /**
     * Updates the like at once and rolls back on failure. For example, 3 likes with the user
     * liking becomes 2, and 0 without a like becomes 1. The count never drops below 0.
     */
    override fun startBooking(advert: Advert) {
        if (isLoggedIn) {
            val liked = advert.isCurrentUserLikes
            val previousLikesCount = advert.likesCount
            advert.likesCount += if (liked) -1 else 1
            if (advert.likesCount < 0) {
                advert.likesCount = 0
            }
            advert.isCurrentUserLikes = !liked
            // Looks in adverts when it has items, otherwise in searchAdverts. If the advert is in
            // neither, pos is -1 and no row update is sent.
            val pos =
                if (adverts.isNotEmpty()) adverts.indexOf(advert) else searchAdverts.indexOf(
                    advert
                )
            if (pos > -1) {
                val advertPayload =
                    AdvertPayload(
                        AdvertAction.LIKE,
                        advert
                    )
                view?.notifyAdvertChanged(pos, advertPayload)
            }
            repository
                .toggleFavouriteAdvert(advert)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewObserver(resManager, view) {
                    override fun showError(error: String, ex: Throwable) {
                        // Restores the values saved before the change and redraws the row.
                        advert.likesCount = previousLikesCount
                        advert.isCurrentUserLikes = liked
                        if (pos > -1) {
                            view?.notifyAdvertChanged(pos, AdvertPayload(AdvertAction.LIKE, advert))
                        }
                        view?.showInfo(error)
                    }

                    override fun onComplete() {
                    }
                })
        } else {
            view?.showPanelWithDefaults()
        }
    }

    /**
     * Zeroing both page counters makes the next loadDefaultAdverts or searchAdverts request ask
     * for page 1.
     */
    private fun resetList() {
        adverts.clear()
        searchAdverts.clear()
        view?.notifyDataChanged()
        view?.hideRefreshing()
        hasMore = false
        hasMoreSearch = false
        pageCount = 0
        searchPageCount = 0
    }

    override fun removeAdvert(advert: Advert) {
        val options = arrayListOf<MenuOption>()
        // && binds tighter than ||, so edit and status entries are left out only for a moderated
        // advert with status 2 whose type is SEARCH_MODEL or FREE_TIME. Delete is always offered.
        if (advert.statusId != 2
            || advert.type != AdvertOption.SEARCH_MODEL
            && advert.type != AdvertOption.FREE_TIME
            || !advert.isModerated
        ) {
            options += MenuOption(FQMenuOption.EDIT, resManager.editTitle(), resManager.menuOptionColor())
            if (advert.statusId == 1) {
                options += MenuOption(
                    FQMenuOption.DEACTIVATE,
                    resManager.deactivateTitle(),
                    resManager.menuOptionColor()
                )
            } else {
                options += MenuOption(
                    FQMenuOption.ACTIVATE,
                    resManager.activateTitle(),
                    resManager.menuOptionColor()
                )
            }
        }
        options += MenuOption(FQMenuOption.DELETE, resManager.deleteTitle(), resManager.menuOptionColor())
        pendingAdvert = advert
        view?.showFilterOptions(options)
    }

    /**
     * Edit and delete take pendingAdvert into a local val before use and then clear it. Activate
     * and deactivate leave clearing to toggleAdvertStatus.
     */
    override fun showMenu(option: FQMenuOption) {
        when (option) {
            FQMenuOption.EDIT -> {
                val pendingAdvert = pendingAdvert
                if (pendingAdvert != null) {
                    view?.addAdvert(pendingAdvert)
                    this.pendingAdvert = null
                }
            }
            FQMenuOption.ACTIVATE, FQMenuOption.DEACTIVATE -> {
                toggleAdvertStatus()
            }
            FQMenuOption.DELETE -> {
                val pendingAdvert = pendingAdvert
                if (pendingAdvert != null) {
                    val id = pendingAdvert.id
                    // The list is not changed locally; on completion hideRefresh reloads page 1 to
                    // reflect the deletion.
                    repository
                        .removeAdvertById(id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ViewObserver(resManager, view) {
                            override fun onComplete() {
                                hideRefresh()
                            }
                        })
                    this.pendingAdvert = null
                }
            }
            else -> {
            }
        }
    }

    /**
     * Clears the city filter through showMessage; this reloads only if a city or city id was set.
     */
    override fun hideProgress() {
        showMessage(null, null)
    }

    /**
     * Always asks for page 1 and replaces the contents of adverts, without touching searchAdverts.
     * The last true separates this request from the paging call in loadMore.
     */
    override fun hideRefresh() {
        view?.setFooterVisible(false)
        val option = findSelectedAdvertOption()
        val isFree = getSelectedFreeFlag()
        repository
            .searchAdverts(
                option,
                isFree,
                nearbyOnly,
                isDefaultFilter,
                categoryId,
                if (filterActive) null else cityName,
                cityId,
                minPrice,
                maxPrice,
                pageSize,
                1, !filterActive || isDefaultFilter,
                true
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<List<Advert>>(resManager, view) {
                override fun showError(error: String, ex: Throwable) {
                    setState(ViewState.SWIPE_REFRESH)
                    super.showError(error, ex)
                }

                override fun onSuccess(t: List<Advert>) {
                    setState(ViewState.SWIPE_REFRESH)
                    view?.hideRefreshing()
                    adverts.clear()
                    adverts.addAll(t)
                    pageCount = ceil(adverts.size.toDouble() / pageSize).toInt()
                    hasMore = (t.isEmpty() || t.size / pageSize != 1)
                    // Unlike loadAdverts, a one-page result also calls showOfflineMessage.
                    if (pageCount == 0) {
                        view?.setProgressVisible(adverts.isEmpty())
                        view?.showAdverts(adverts)
                    } else if (pageCount == 1) {
                        view?.setProgressVisible(adverts.isEmpty())
                        view?.showAdverts(adverts)
                        view?.showOfflineMessage()
                    } else {
                        if (t.isNotEmpty()) {
                            view?.notifyRangeChanged((pageCount - 1) * pageSize, t.size)
                        }
                    }
                    updateEmptyState()
                }
            })
    }

    override fun showNoAdverts() {
        view?.showErrorMessage(cityId, cityName)
    }

    /**
     * With regionId above -1, the list becomes that single fetched item and paging is skipped.
     * Otherwise an empty list with no user filter, or the default one, loads the next default page
     * into searchAdverts, and every other case continues normal paging.
     */
    override fun setFooter(state: ViewState) {
        if (regionId != null && regionId!! > -1) {
            view?.setFooterVisible(false)
            regionId?.let {
                repository.getSkillById(it)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ViewCallbackObserver<Advert>(resManager, view) {
                        override fun showError(error: String, ex: Throwable) {
                            setState(state)
                            view?.setFooterVisible(true)
                        }

                        override fun onSuccess(t: Advert) {
                            setState(state)
                            this@AdvertListPresenter2.adverts = arrayListOf(t)
                            view?.showAdverts(this@AdvertListPresenter2.adverts)
                        }
                    })
            }
        } else {
            if (adverts.isEmpty() && (!filterActive || isDefaultFilter)) {
                if (!hasMoreSearch) {
                    loadAdverts(
                        state,
                        repository
                            .loadDefaultAdverts(
                                findSelectedAdvertOption(),
                                getSelectedFreeFlag(),
                                nearbyOnly,
                                filterActive,
                                categoryId,
                                pageSize,
                                searchPageCount + 1
                            ),
                        true
                    )
                }
            } else {
                loadMore(state)
            }
        }
    }

    /**
     * Stored for the coordinate fallback in toggleFavourite.
     */
    override fun showLocation(geocoder: Geocoder) {
        this.geocoder = geocoder
    }

    /**
     * Logged-out users get the login panel and admins get an error. Everything else needs an
     * address plus a date, a formatted time and skills, or the advert is reported invalid.
     */
    override fun toggleFavourite(advert: Advert) {
        if (!isLoggedIn) {
            view?.showPanelWithDefaults()
            return
        }
        if (userPrefsManager.isLoggedInUserAdmin) {
            view?.showError(resManager.adminActionError())
            return
        }
        view?.clearError()
        logEvent("advert_respond_action")
        val bookingDate: String? = advert.date
        val bookingTime: String? = DateTimeUtils.formatUtcDateTime(
            DateTimeUtils.parseDateTime(bookingDate)
        )
        val address: LocationAddress?
        if (advert.salon != null) {
            address = advert.salon?.location
        } else {
            address = advert.user?.address
        }
        if (address == null
            || bookingDate.isNullOrBlank()
            || bookingTime.isNullOrBlank()
            || advert.skills.isNullOrEmpty()
        ) {
            view?.onFinish()
            view?.showInfo(resManager.invalidAdvertMessage())
            return
        }
        val country = address.country
        val city = address.city
        val locationAddress = address.address
        var latLng: LatLng? = null
        // When the stored address yields no coordinates, the geocoder is asked with an
        // "address,city, country" query for up to 5 matches.
        runSafely({
            latLng = parseLocationAddress(address)
        })
        if (latLng == null) {
            val addressParam = "${address.address},${address.city}, ${address.country}"
            val geocoder = geocoder
            if (geocoder != null) {
                // The country code from the address, or the UAE code if none resolves, picks the
                // first result whose lower-cased countryCode equals it. An IOException is logged
                // and treated as no results.
                val countryCode =
                    Country2.fromDefaultCountryOrFirst(address.country)?.code
                        ?: Country2.UAE.code
                val addresses: List<Address>? = try {
                    geocoder.getFromLocationName(addressParam, 5)
                } catch (e: IOException) {
                    Timber.e(e)
                    null
                }
                val address =
                    addresses?.takeIf { it.isNotEmpty() }
                        ?.firstOrNull { it.countryCode?.toLowerCase() == countryCode }
                latLng = address?.let {
                    LatLng(it.latitude, it.longitude)
                }
            }
        }
        // Country, city and street are checked after geocoding. latLng may still be null and is
        // passed to createEvent as is.
        if (country.isNullOrBlank()
            || city.isNullOrBlank() || locationAddress.isNullOrBlank()
        ) {
            view?.onFinish()
            view?.showInfo(resManager.invalidAdvertMessage())
            return
        }
        // A salon advert sends only the salon id as brand. A user advert sends the advert's userId
        // as master.
        val masterId: Int? = if (advert.salon == null) advert.userId else null
        val brandId: Int? = advert.salon?.id
        val userId: Int = userPrefsManager.loggedInUserId
        val advertId = advert.id
        repository
            .createEvent(
                masterId,
                brandId,
                userId,
                advert.skills,
                bookingDate,
                latLng,
                locationAddress,
                city,
                country,
                advertId,
                bookingTime
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Event2>(resManager, view) {
                override fun showError(error: String, ex: Throwable) {
                    view?.onFinish()
                    super.showError(error, ex)
                }

                override fun onSuccess(t: Event2) {
                    view?.onFinish()
                    view?.hideEmptyState()
                    view?.showSuccess(resManager.eventCreatedMessage())
                }
            })
    }

    /**
     * Status 1 becomes 2, and any other value becomes 1; for example 2 becomes 1. The new status
     * is set before the request and restored on error. pendingAdvert is cleared as soon as the
     * request is subscribed, before it completes.
     */
    private fun toggleAdvertStatus() {
        val advert = pendingAdvert ?: return
        val currentStatus = advert.statusId
        advert.statusId = if (currentStatus == 1) 2 else 1
        repository
            .searchSkillsByFilter(advert, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Any>(resManager, view) {
                override fun showError(error: String, ex: Throwable) {
                    advert.statusId = currentStatus //set prev status
                    super.showError(error, ex)
                }

                override fun onSuccess(t: Any) {
                    // Only rows in adverts are refreshed; an advert found only in searchAdverts is
                    // not redrawn.
                    val position = adverts.indexOf(advert)
                    if (position != -1) {
                        view?.notifyItemChanged(position)
                    }
                }
            })
        pendingAdvert = null
    }

    /**
     * Acts only for the default filter: loading stays enabled while the list is empty, and the
     * filter shows once items exist.
     */
    private fun updateEmptyState() {
        if (isDefaultFilter) {
            view?.setLoadingEnabled(adverts.isEmpty())
            view?.setFilterVisible(adverts.isNotEmpty())
        }
    }
}
