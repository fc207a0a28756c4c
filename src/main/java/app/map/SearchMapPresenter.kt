/*
 * Drives the map search screen. It keeps the search state, builds search requests from the saved
 * search params, the service groups and the last location, and turns the results into jittered map
 * markers and list pages. A search() call pushes an event into searchSubject, which is debounced
 * and switched into a repository request whose results go to SalonListSubscriber; refreshMarkers
 * and updateCamera then redraw markers and move the camera, using flags such as needsReload,
 * cityChanged and metroChanged that are set along the way. Selecting a provider, from the list or
 * from a marker, goes through applyProvider and selectMarker. Booking runs from onOrderClicked
 * into openUserOrder or openSalonOrder, whose results end in onOrderReceived. The mode field picks
 * which of the three provider lists every list, marker and empty-message method reads.
 */
package app.map

import android.location.Location
import android.os.RemoteException
import android.text.TextUtils
import app.base.BasePresenter2
import booking.Order
import callbacks.ViewCallbackSubscriber
import categories.CategoryMapper
import feature.map.SalonClusterItem
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.domain.entity.search_params.SortBy
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import com.selbenia.feelqueen.domain.entity.working_time.WorkTimeInterval
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import analytics.Analytics.Companion.logEvent
import app.booking.ui.OnlineStatusFormatter.parseIdList
import filters.FilterParams
import geo.DetectedLocationCallable
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import messages.InfoMessage
import options.OrderOptions
import booking.provider
import app.domain.salon.SalonDetails
import app.domain.master.Master as OrderData
import org.json.JSONException
import org.json.JSONObject
import app.search.SearchAdditionalInfo
import app.search.SearchParams
import app.domain.location.MetroStation
import app.prefs.AdvertPrefs
import app.prefs.LoginPrefs as UserPrefs
import app.ui.dialog.ViewState
import app.found.FoundProvider
import app.found.FoundCoordination
import app.found.FoundServiceProviders as SearchResult
import app.found.FoundProvider as ServiceProvider
import app.country.Country
import region.PriceRange
import repository.AddressCallable
import repository.AppRepository
import app.booking.DataRepository
import repository.DefaultValueCallable
import app.resources.ResourceProvider as ResourceManager
import app.search2.ResultKind
import search.SearchType
import app.skills.model.Skill
import app.skills.model.SkillCategory
import sorting.SortOptions
import utils.CurrencyUtils
import app.booking.ui.DateTimeUtils as DateUtils
import utils.OrderMapper
import app.booking.ui.PriceFormatter
import utils.StyleUtils
import com.google.android.gms.maps.model.Marker
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.jakewharton.rxrelay2.BehaviorRelay
import timber.log.Timber

/**
 * Holds all search and selection state in plain mutable fields. The Rx subscribers it creates are
 * given this presenter and the view, and the MapPresenter callbacks read and update the same
 * fields.
 */
class SearchMapPresenter<T : MapView> @Inject constructor(
    val repository: AppRepository,
    val resourceManager: ResourceManager,
    val userPrefs: UserPrefs,
    val advertPrefs: AdvertPrefs
) : BasePresenter2<T>(repository, resourceManager), MapPresenter<T> {

    /**
     * Page indexes that loadSalons passes to buildSearchRequest to fetch the next page of user and
     * salon results.
     */
    var userPage = 0
    var salonPage = 0
    /**
     * These gate loadSalons: with both false, no next page is requested. Each one also makes
     * buildSearchRequest ask for its result kind.
     */
    var showUserResults = false
    var showSalonResults = false
    /**
     * Free-text query. When it is non-blank (hasQuery), searches leave out location, city, skills
     * JSON and category ids and send this text instead.
     */
    var queryText: String? = null
    /**
     * Selected service groups. Only attached groups feed the skills JSON, the summary message and
     * the search text, while the first group decides between sending skills JSON or category ids.
     */
    var serviceGroups: ArrayList<SkillCategory>? = null
    /**
     * Passed to view.selectClusterItem whenever a cluster item is selected.
     */
    var expandMarker = false
    /**
     * Result of the address or detected-location lookup in buildSearchRequest; centerOnDetails
     * reads its latLng, city and country code.
     */
    var locationDetails: LocationDetails? = null
    /**
     * Provider whose details are open. Null means no selection, which applyProvider uses to save
     * the sheet state only on a first selection.
     */
    var selectedProvider: ServiceProvider? = null
    var pendingSelection = false
    /**
     * Set by applyProvider on a fresh selection and cleared once by onSheetSlide when the sheet
     * offset drops to 0.2 or below.
     */
    var highlightSelected = false
    /**
     * City sent by the previous buildSearchRequest, compared with the new one to set cityChanged.
     */
    var lastCity: String? = null
    /**
     * Metro station of the previous request, compared by id to set metroChanged. Filter item 11
     * also reads it to choose between opening metro search and clearing the station.
     */
    var metroStation: MetroStation? = null
    var metroChanged: Boolean = false
    var cityChanged = false
    /**
     * Zoom saved by showSalonOnMap (15 when none is given) and restored by restoreSheetState.
     */
    var zoomLevel = 0f
    /**
     * Last known user location. It is sent as lat/lng with searches that have no text query and is
     * used for centering the camera.
     */
    var lastLocation: Location? = null
    /**
     * True between onStart and onStop. While it is false, refreshMarkers redraws the markers even
     * when needsReload is false.
     */
    var mapReady = false
    /**
     * Once true, updateCamera stops its initial centering on the user or on the resolved place.
     */
    var locationRequested: Boolean = false
    var needsAuth = false
    /**
     * Asks updateCamera to center on lastLocation; it is cleared only after that move is made.
     */
    var pendingCenter = false
    /**
     * Cluster item currently highlighted. selectMarker and showSalonOnMap compare against it to
     * skip reselecting the same item.
     */
    var selectedItem: SalonClusterItem? = null
    /**
     * Order waiting for the user to confirm a warning; onWarningConfirmed saves it.
     */
    var pendingOrder: Order? = null
    /**
     * Marker handed over by onMarkerCreated. It is removed and cleared whenever another item is
     * selected or the details close.
     */
    var marker: Marker? = null

    /**
     * Coordinates of the search results, all together and split by kind. getCurrentProviders picks
     * one of these lists by mode for drawing markers and centering.
     */
    var allProviders = ArrayList<FoundCoordination>()
    var userProviders = ArrayList<FoundCoordination>()
    var salonProviders = ArrayList<FoundCoordination>()
    /**
     * Full provider records, split the same way. getCurrentProviderList picks one by mode for the
     * list and the camera, while showSalonOnMap always searches allProviderList.
     */
    var allProviderList = ArrayList<ServiceProvider>()
    var userProviderList = ArrayList<ServiceProvider>()
    var salonProviderList = ArrayList<ServiceProvider>()
    /**
     * Cluster items keyed by provider id, rebuilt on every marker redraw. selectMarker uses it to
     * find the item for a provider.
     */
    val markersById = HashMap<Int, SalonClusterItem>()
    /**
     * Forces refreshMarkers to redraw. search sets it and refreshMarkers clears it; while it is
     * true, buildSearchRequest asks for both result kinds.
     */
    var needsReload = true
    var initialLoad = true
    /** Set once the results sheet has been brought to half height after the first results. */
    var isPageSelected = false
    /**
     * Sheet state saved at the first provider selection and restored by closeDetails and
     * restoreSheetState. moveCamera also reads it for the show-all tab flag.
     */
    var savedSheetState = 6
    /**
     * Default price range for the user's currency, falling back to the UAE currency when the id is
     * unknown. Price bounds equal to this range count as unchanged filters.
     */
    val defaultPriceRange: PriceRange = CurrencyUtils.getDefaultPriceRange(
        FQCurrency.fromId(userPrefs.getLoggedInUserCurrencyId()) ?: Country.UAE.currency
    )
    /**
     * Computed once at construction. A user id of -1 counts as not logged in, so a later login
     * does not change this value.
     */
    val isAuthorized = userPrefs.getLoggedInUserId() != -1

    // Result tab: 1 = all results, 2 and 3 = the tabs filtered by result kind
    var mode = 1
    /**
     * ALL or NEARBY decides whether the city is sent, the search radius and the nearby flag;
     * setSearchMode sets it.
     */
    var searchType = SearchType.ALL
    /**
     * Each true pushed here leads to one debounced search request, once search() has subscribed to
     * the relay.
     */
    val searchSubject: BehaviorRelay<Boolean> = BehaviorRelay.create()
    /**
     * Currency for the list prices, with the same fallback as defaultPriceRange.
     */
    val searchCurrency: FQCurrency =
        FQCurrency.fromId(userPrefs.getLoggedInUserCurrencyId()) ?: Country.UAE.currency
    /**
     * Single shared filter-bar state. Callers of getFilterParams mutate it, and updateFilterView
     * shows it.
     */
    val filterParams = FilterParams(currency = searchCurrency)
    /**
     * setFilterType sets this to false so that the next setSelectedPage call is skipped once and
     * turns it back on.
     */
    var toggleEnabled = true
    /**
     * Subscription of the search pipeline. While it is live, search() only pushes a new event.
     */
    private var searchDisposable: Disposable? = null

    companion object {
        /**
         * Fixed city centers that centerOnProvider uses instead of the provider's own coordinates.
         */
        @JvmField
        val MINSK_LOCATION = LatLng(53.893009, 27.567444)

        @JvmField
        val MOSCOW_LOCATION = LatLng(55.751244, 37.618423)

        @JvmField
        val ST_PETERSBURG_LOCATION = LatLng(59.9375, 30.308611)

        /** The default location ([MINSK_LOCATION]), under the name the result dispatcher reads. */
        val LOCATION get() = MINSK_LOCATION

        /**
         * Picks a zoom for a city. Minsk, by its Russian or English name in any case, gives 11;
         * Moscow and Saint Petersburg give 10; any other city in a country that resolves to Russia
         * gives 11; anything else gives 12. An unknown country code falls back to UAE, so another
         * city with a null code yields 12.
         */
        @JvmStatic
        fun zoomForCity(city: String?, countryCode: String?): Float {
            if (city != null) {
                if (city.equals("Минск", true) || city.equals("Minsk", true)) {
                    return 11f
                }
                if (city.equals("Москва", true) || city.equals("Moscow", true)
                    || city.equals("Санкт-Петербург", true) || city.equals("Saint Petersburg", true)
                ) {
                    return 10f
                }
            }
            if ((Country.fromCode(countryCode) ?: Country.UAE) == Country.RUSSIA) {
                return 11f
            }
            return 12f
        }
    }

    /**
     * Handles an order built from fetched data. A non-blank message on a non-salon result shows a
     * warning and keeps the order in pendingOrder until onWarningConfirmed. Otherwise the order is
     * logged, saved, and the orders or login screen opens. When a warning applies but the order
     * has no provider, nothing is shown or saved.
     */
    fun onOrderReceived(order: Order, message: String?, kind: ResultKind) {
        pendingOrder = order
        if (message != null && !message.isBlank() && kind != ResultKind.SALON) {
            val provider = order.provider
            if (provider != null) {
                view?.showOrderWarning(provider.id, order, message)
            }
        } else {
            logEvent("results_new_order_count")
            repository.orderStorage.save(order)
            showSearchEmpty()
        }
    }

    /**
     * Builds an order from the saved search params. Prices of orderData are converted by
     * CurrencyUtils first, the time is parsed from the saved date string, and the at-client flag
     * defaults to false when no additional info is saved.
     */
    fun buildOrder(orderData: OrderData? = null, services: List<*>, options: OrderOptions? = null): Order {
        val params = repository.getSearchParams()
        val convertedData = if (orderData != null) CurrencyUtils.convertPrices(orderData) else null
        val time = DateUtils.parseDateTime(params.date)
        val filter = params.additionalInfo
        return OrderMapper.toOrder(convertedData, services, time, filter?.workAtClient ?: false, options)
    }

    /** The salon's form, as ServiceSubscriber builds it: the event categories booked at the salon. */
    fun buildOrder(eventCategories: List<SkillCategory>, salon: SalonDetails?): Order =
        buildOrder(null, eventCategories, OrderOptions(salon))

    /**
     * Delegates to setSearchTime, which saves the date and reruns the search.
     */
    override fun setDate(date: LocalDateTime) {
        setSearchTime(date)
    }

    /**
     * Updates the show-all tab only while no provider is selected; the second argument is true
     * just for state 6.
     */
    override fun setSheetState(state: Int) {
        if (selectedProvider == null) view?.setShowAllTab(false, state == 6)
    }

    /**
     * Clears the highlight at most once per selection, as soon as the sheet offset drops to 0.2 or
     * below.
     */
    override fun onSheetSlide(offset: Float) {
        if (highlightSelected && offset <= 0.2) {
            highlightSelected = false
            view?.setSelectedTab(6)
        }
    }

    /**
     * Redraws all markers for the current mode, but only when the map is not ready or a reload is
     * pending, and only when there is something to draw. With an empty list the old markers stay
     * and needsReload stays true. The selected item is dropped because the cluster items are
     * rebuilt.
     */
    fun refreshMarkers() {
        if ((!mapReady || needsReload) && getCurrentProviders().isNotEmpty()) {
            view?.clearResults()
            markersById.clear()
            selectedItem = null

            val clusterItems = ArrayList<SalonClusterItem>()
            for (provider in getCurrentProviders()) {
                // Example of the jitter: a latitude of 53.9 ends up between 53.89995 and 53.90005.
                // A null or exactly 0.0 coordinate leaves the position null, so that provider gets
                // no marker.
                val lat = provider.lat
                val lng = provider.lng
                // A small random shift keeps markers with the same address apart
                val shiftedLat = if (lat != null && lat != 0.0) {
                    ThreadLocalRandom.current().nextDouble(-0.00005, 0.00005) + lat
                } else {
                    null
                }
                val shiftedLng = if (lng != null && lng != 0.0) {
                    ThreadLocalRandom.current().nextDouble(-0.00005, 0.00005) + lng
                } else {
                    null
                }
                val position = if (shiftedLat != null && shiftedLng != null) {
                    LatLng(shiftedLat, shiftedLng)
                } else {
                    null
                }
                if (position != null) {
                    // Unknown type strings fall back to USER, unknown currencies to the UAE
                    // currency, and missing prices to 0.0.
                    val resultKind = ResultKind.values().firstOrNull { type ->
                        type.value == provider.type
                    } ?: ResultKind.USER
                    val currency = FQCurrency.fromId(provider.currencyId) ?: Country.UAE.currency
                    val item = SalonClusterItem(
                        provider.serviceProviderId,
                        resultKind,
                        position,
                        provider.categoryUid.orEmpty(),
                        PriceFormatter.formatPriceWithCurrency(currency.badge, provider.price ?: 0.0)
                    )
                    markersById[provider.serviceProviderId] = item
                    clusterItems.add(item)
                }
            }
            if (clusterItems.isNotEmpty()) {
                view?.showItems(clusterItems)
            }
            // Cleared even when no provider had usable coordinates.
            needsReload = false
        }
    }

    /**
     * Moves the camera only if the provider appears in the current mode's coordinate list with the
     * same id and type. For Minsk, Moscow or Saint Petersburg the fixed city center is used,
     * otherwise the provider's coordinates; the zoom comes from zoomForCity.
     */
    fun centerOnProvider(provider: ServiceProvider) {
        getCurrentProviders().firstOrNull { it.serviceProviderId == provider.id && it.type == provider.type }?.let {
            val city = provider.location?.city
            val cityLocation = when {
                city == null -> null
                city.equals("Минск", true) || city.equals("Minsk", true) -> MINSK_LOCATION
                city.equals("Москва", true) || city.equals("Moscow", true) -> MOSCOW_LOCATION
                city.equals("Санкт-Петербург", true)
                        || city.equals("Saint Petersburg", true) -> ST_PETERSBURG_LOCATION
                else -> null
            }
            val location2 = cityLocation ?: LatLng(it.lat, it.lng)
            moveCamera(location2, zoomForCity(provider.location?.city, Country.resolve(provider.location?.country)?.code))
        }
    }

    /**
     * Every camera move also refreshes the show-all tab: it is shown when a provider is selected,
     * and the second flag is true when the saved sheet state is 6 or 3.
     */
    fun moveCamera(lng: LatLng, f: Float?) {
        view?.setShowAllTab(selectedProvider != null, savedSheetState == 6 || savedSheetState == 3)
        view?.moveCamera(lng, f)
    }

    /**
     * The user's location is always shown at zoom 15.
     */
    fun centerOnLocation(location: Location) {
        moveCamera(LatLng(location.latitude, location.longitude), 15F)
    }

    /**
     * Opens the orders screen for a logged-in user, otherwise the authorization screen.
     */
    fun showSearchEmpty() {
        if (isAuthorized) view?.openOrders()
        else view?.showAuthorization(true)
    }

    /**
     * Ignores providers with id -1. Clearing selectedProvider first makes applyProvider treat this
     * as a fresh selection and save the sheet state again.
     */
    override fun onBeauticianClicked(serviceProvider: ServiceProvider, position: Int?) {
        if (serviceProvider.id != -1) {
            selectedProvider = null
            applyProvider(serviceProvider, position)
            selectMarker(serviceProvider)
        }
    }

    /**
     * Maps the first result kind to mode 3 and the second to mode 2; any other ordinal throws.
     * Turning toggleEnabled off makes the next setSelectedPage call leave this mode alone.
     */
    override fun setFilterType(type: ResultKind) {
        mode = when (type.ordinal) {
            0 -> 3
            1 -> 2
            else -> throw NoWhenBranchMatchedException()
        }
        toggleEnabled = false
    }

    /**
     * Mode 1 means all results, 2 salons and 3 users; any other value throws.
     * getCurrentProviderList and buildSummaryMessage use the same mapping.
     */
    fun getCurrentProviders(): ArrayList<FoundCoordination> = when (mode) {
        1 -> allProviders
        2 -> salonProviders
        3 -> userProviders
        else -> throw NoWhenBranchMatchedException()
    }

    fun getCurrentProviderList(): ArrayList<ServiceProvider> = when (mode) {
        1 -> allProviderList
        2 -> salonProviderList
        3 -> userProviderList
        else -> throw NoWhenBranchMatchedException()
    }

    /**
     * Builds the empty-result message: a title chosen by mode, then a start text, a filter
     * description and, on a new line, an end text. The description names saved skills and a
     * changed price range, then the metro, the date and the at-client flag. The first clause opens
     * with a space and a capitalized label, later ones with a comma; with only a metro set, it
     * reads start, space, capitalized near-metro label, space, bold station title.
     */
    fun buildSummaryMessage(): InfoMessage {
        resourceManager.getNothingFoundIcon()
        val icon = R.drawable.ic_warning_24
        val title = when (mode) {
            1 -> resourceManager.getNothingFoundTitle()
            2 -> resourceManager.getNoSalonsFoundTitle()
            3 -> resourceManager.getNoMastersFoundTitle()
            else -> throw NoWhenBranchMatchedException()
        }
        val messageStart = resourceManager.getNothingFoundMessageStart()
        val searchParams = repository.getSearchParams()

        val filters = ArrayList<Skill>()
        // Collects only the saved subskills of attached groups.
        serviceGroups?.filter { it.attached }?.forEach { group ->
            val savedSkills = group.subSkills?.filter { it.isSaved }
            if (savedSkills != null && savedSkills.isNotEmpty()) {
                filters.addAll(savedSkills)
            }
        }

        val mainSkill = serviceGroups?.firstOrNull { it.attached }
        var filterText: CharSequence = ""
        if (filters.isNotEmpty()) {
            val serviceText = resourceManager.getServicesLabel()
            val selectedSkill = mainSkill?.subSkills?.firstOrNull { it.state == SkillState.NORMAL }
            // When the first attached group has no subskill in NORMAL state, its title is shown;
            // otherwise the collected skills are joined.
            val skillText = if (selectedSkill == null) {
                mainSkill?.title
            } else {
                filters.joinToString(transform = SkillTitleTransform)
            }
            filterText = TextUtils.concat("", " ", serviceText, " ", StyleUtils.setBold(skillText))
            val priceFilter = searchParams.additionalInfo
            // The price is mentioned only when both bounds are set and at least one differs from
            // the default range.
            if (priceFilter?.priceFrom != null && priceFilter.priceTo != null) {
                if (priceFilter.priceFrom != defaultPriceRange.from || priceFilter.priceTo != defaultPriceRange.to) {
                    filterText = TextUtils.concat(
                        filterText,
                        " ",
                        StyleUtils.setBold(resourceManager.getNothingFoundMessageWithPrice())
                    )
                }
            }
        }
        val metroStation = searchParams.metro
        if (metroStation != null) {
            filterText = if (filterText.isBlank()) {
                TextUtils.concat(
                    filterText,
                    " ",
                    resourceManager.getNearMetroCapitalized(),
                    " ",
                    StyleUtils.setBold(metroStation.title)
                )
            } else {
                TextUtils.concat(
                    filterText,
                    ", ",
                    resourceManager.getNearMetro(),
                    " ",
                    StyleUtils.setBold(metroStation.title)
                )
            }
        }
        val date = searchParams.date
        if (date != null && !date.isBlank()) {
            // The date is parsed again from the saved server string and printed in the device
            // locale.
            val formattedDate = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.getDefault())
                .format(DateUtils.parseDateTime(searchParams.date))
            filterText = if (filterText.isBlank()) {
                TextUtils.concat(filterText, " ", resourceManager.getDateLabel(), " ", StyleUtils.setBold(formattedDate))
            } else {
                TextUtils.concat(filterText, ", ", StyleUtils.setBold(formattedDate))
            }
        }
        val filter = searchParams.additionalInfo
        if (filter != null && filter.workAtClient) {
            filterText = if (filterText.isBlank()) {
                TextUtils.concat(filterText, " ", StyleUtils.setBold(resourceManager.getAtClientTitle()))
            } else {
                TextUtils.concat(filterText, ", ", StyleUtils.setBold(resourceManager.getAtClient()))
            }
        }
        val message = TextUtils.concat(messageStart, filterText, "\n", resourceManager.getNothingFoundMessageEnd())
        return InfoMessage(icon, title, message)
    }

    /**
     * Always returns the shared filterParams object, not a copy, so callers mutate the filter-bar
     * state. With useCurrentTime set, it also overwrites the date with the next half hour strictly
     * after now.
     */
    fun getFilterParams(useCurrentTime: Boolean): FilterParams {
        val params = filterParams
        if (useCurrentTime) {
            val now = DateUtils.now()
            // Example: at 10:17 the result is 10:00 plus 30 × (17 / 30 + 1) = 30 minutes, giving
            // 10:30. At 10:30 it gives 11:00, and at 10:59 also 11:00.
            val roundingTo = WorkTimeInterval.MEDIUM_30.minutes
            // Next full half hour from now
            params.date = now.truncatedTo(ChronoUnit.HOURS)
                .plusMinutes(roundingTo.toLong() * (now.minute / roundingTo + 1))
        }
        return params
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns an object keyed by skill id, for
     * the picked (saved) skills of attached groups only, with "from"/"to" price strings. For example,
     * skill 12 becomes the key "12". With no matching skill the result is "{}".
     */
    fun buildSkillsJson(mainSkillGroup: ArrayList<SkillCategory>?): String? {
        // Prices come from the saved filter, otherwise from the default range, and every skill
        // gets the same pair.
        val filter = repository.getSearchParams().additionalInfo
        val from = filter?.priceFrom?.toString() ?: defaultPriceRange.from.toString()
        val to = filter?.priceTo?.toString() ?: defaultPriceRange.to.toString()

        if (mainSkillGroup == null || mainSkillGroup.isEmpty()) {
            return null
        }
        val skillsObject = JSONObject()
        for (group in mainSkillGroup) {
            if (group.attached) {
                group.subSkills?.forEach { skill ->
                    if (skill.isSaved) {
                        // A JSON failure for one skill is logged, and only that skill is left out.
                        try {
                            val id = skill.id.toString()
                            val priceObject = JSONObject()
                            try {
                                priceObject.put("from", from)
                                priceObject.put("to", to)
                            } catch (e: JSONException) {
                                Timber.e(e)
                            }
                            skillsObject.put(id, priceObject)
                        } catch (e: JSONException) {
                            Timber.e(e)
                        }
                    }
                }
            }
        }
        return skillsObject.toString()
    }

    /**
     * Replaces the service groups and drops any text query, so the next search runs on the groups.
     */
    override fun setLocations(list: ArrayList<SkillCategory>?) {
        serviceGroups = list
        queryText = null
    }

    /**
     * Requests the next page with the stored page numbers and without combined results;
     * NextPageObserver handles the outcome on the main thread. Does nothing when neither result
     * kind is enabled.
     */
    override fun loadSalons() {
        if (showUserResults || showSalonResults) {
            dispatchState(ViewState.FOOTER)
            val request = buildSearchRequest(userPage, salonPage, false)
            request.observeOn(AndroidSchedulers.mainThread()).subscribe(NextPageObserver(this, resourceManager, view))
        }
    }

    /**
     * Builds one search request. First the place is resolved: a saved non-blank address goes
     * through AddressLookup and AddressDetailsFunction, otherwise DetectedLocationCallable
     * supplies the details. The repository search is then built from the saved params. As side
     * effects it updates lastCity, metroStation, cityChanged and metroChanged for updateCamera;
     * these change when the request is built, not when it runs.
     */
    fun buildSearchRequest(usersPage: Int, salonsPage: Int, withCombined: Boolean): Single<SearchResult> {
        val params = repository.getSearchParams()
        // With a text query, location and city are left out so that the query alone drives the
        // search. NEARBY searches also leave out the city.
        val lat = if (!hasQuery()) lastLocation?.latitude else null
        val lng = if (!hasQuery()) lastLocation?.longitude else null
        val city = if (!hasQuery() && searchType != SearchType.NEARBY) params.city else null
        val type = params.additionalInfo?.sortBy ?: SortBy.RECOMMENDED
        // cityChanged needs a non-blank new city that differs from the last one. metroChanged
        // needs a set station whose id differs from the previous station's.
        cityChanged = lastCity != city && city != null && !city.isBlank()
        lastCity = city
        metroChanged = metroStation?.id != params.metro?.id && params.metro != null
        metroStation = params.metro

        val address = params.address
        val queryOrLocation = if (address != null && !address.isBlank()) {
            Single.fromCallable(AddressLookup(this, city, address)).flatMap(AddressDetailsFunction(this, city, address))
        } else {
            Single.fromCallable(DetectedLocationCallable(10, this))
        }
        // The resolved details are stored in locationDetails so that centerOnDetails can later
        // center on that place.
        return queryOrLocation.flatMap { details: LocationDetails ->
            locationDetails = details
            val query = queryText
            // Skills JSON and category ids are sent in turn, never both. When the first group is a
            // whole category its ids are sent; otherwise the skills JSON of the attached groups is
            // sent.
            val skillsJson = if (!serviceGroups.isNullOrEmpty() && !hasQuery()) {
                val firstGroup = serviceGroups?.firstOrNull()
                if (firstGroup != null && firstGroup.isWholeCategory) null else buildSkillsJson(serviceGroups)
            } else {
                null
            }
            val categoryIds = if (!serviceGroups.isNullOrEmpty() && !hasQuery()) {
                val firstGroup = serviceGroups?.firstOrNull()
                if (firstGroup != null && !firstGroup.isWholeCategory) {
                    null
                } else {
                    parseIdList(serviceGroups?.firstOrNull()?.getIds()!!)
                }
            } else {
                null
            }
            val atHome = params.additionalInfo?.workAtClient ?: false
            // A blank country in the details means no location is sent.
            val location = if (details.country.isBlank()) null else details.country
            val metroStationId = params.metro?.id
            val categories = params.additionalInfo?.priceGradationIds
            val radius: Int
            // NEARBY searches use radius 10, all others 20.
            if (searchType == SearchType.NEARBY) {
                details.countryCode.equals(Country.BELARUS.code, true)
                radius = 10
            } else {
                radius = 20
            }
            val nearby = searchType == SearchType.NEARBY
            val minRating = params.additionalInfo?.onlinePaymentEnabled ?: 0
            // A pending reload asks for both kinds. Otherwise the enabled kinds are requested, and
            // USER when neither is enabled.
            val includeUsers = showUserResults || needsReload
            val includeSalons = showSalonResults || needsReload
            val kinds = if (includeUsers && includeSalons) {
                arrayOf(ResultKind.USER, ResultKind.SALON)
            } else if (includeSalons) {
                arrayOf(ResultKind.SALON)
            } else {
                arrayOf(ResultKind.USER)
            }
            repository.search(
                kinds,
                usersPage,
                salonsPage,
                withCombined,
                minRating,
                type,
                lat,
                lng,
                metroStationId,
                radius,
                query,
                skillsJson,
                city,
                params.date,
                location,
                categoryIds,
                categories,
                atHome,
                nearby
            )
        }
    }

    /**
     * Marks the map ready and centers the camera.
     */
    override fun onStart() {
        mapReady = true
        updateCamera()
    }

    /**
     * Finds the cluster item by provider id and does nothing if there is none. A different item
     * replaces the shown marker before it is selected. The camera moves to zoom 15 even when the
     * item is already selected. A RemoteException from removing the marker is rethrown as
     * RuntimeRemoteException.
     */
    fun selectMarker(item: ServiceProvider) {
        val clusterItem = markersById[item.id]
        if (clusterItem != null) {
            if (selectedItem != clusterItem) {
                val shownMarker = marker
                if (shownMarker != null) {
                    try {
                        shownMarker.remove()
                    } catch (e: RemoteException) {
                        throw RuntimeRemoteException(e)
                    }
                }
                marker = null
                view?.selectClusterItem(clusterItem, expandMarker)
                selectedItem = clusterItem
            }
            moveCamera(clusterItem.position, 15f)
        }
    }

    override fun onRefresh() {
        refreshMarkers()
    }

    override fun onMarkerCreated(marker: Marker?) {
        this.marker = marker
    }

    /**
     * Returns true when any saved filter differs from its default: the sort, either price bound,
     * at-client, any price gradation id, a metro station or a non-blank date. A search with only a
     * date set returns true, and one with nothing set returns false.
     */
    fun isFilterChanged(filter: SearchParams): Boolean {
        val filterParams = filter.additionalInfo
        if (filterParams != null) {
            if (filterParams.sortBy != SortOptions.DEFAULT_SORT) {
                return true
            }
            val priceFrom = filterParams.priceFrom
            if (priceFrom != null && priceFrom != defaultPriceRange.from) {
                return true
            }
            val priceTo = filterParams.priceTo
            if (priceTo != null && priceTo != defaultPriceRange.to) {
                return true
            }
            if (filterParams.workAtClient) {
                return true
            }
            val categories = filterParams.priceGradationIds
            if (categories != null && categories.isNotEmpty()) {
                return true
            }
        }
        // Reached only when all the additional filters are at their defaults; a metro station or a
        // non-blank date still counts as a change.
        if (filter.metro == null) {
            val date = filter.date
            if (date == null || date.isBlank()) {
                return false
            }
        }
        return true
    }

    override fun showMyLocation() {
        lastLocation?.let { centerOnLocation(it) }
    }

    fun hasQuery(): Boolean {
        return !queryText.isNullOrBlank()
    }

    /**
     * Saves the formatted date to the search params and to the search repository, mirrors it in
     * the filter bar, recomputes the toggled flag and reruns the search.
     */
    fun setSearchTime(time: LocalDateTime?) {
        val timeStr = DateUtils.formatServerDateTime(time)
        val q = repository.getSearchParams()
        q.date = timeStr
        repository.searchRepository.saveDate(timeStr)
        val params = getFilterParams(useCurrentTime = true)
        params.dateText = timeStr
        params.toggled = isFilterChanged(q)
        updateFilterView()
        search()
    }

    /**
     * Only hides progress while a text query is active. Before the application is ready, a known
     * location is looked up on a new thread (otherwise DefaultValueCallable is used), and the
     * result goes to LocationObserver. Once the application is ready, it just searches.
     */
    override fun requestLocation() {
        view?.hideProgress()
        if (hasQuery()) return
        if (!FQApplication.ready) {
            val location = lastLocation
            var request: Single<*>? = if (location != null) {
                Single.fromCallable(AddressCallable(2, this, location)).flatMap(LocationDetailsFunction(this, location))
                    .subscribeOn(Schedulers.newThread())
            } else {
                null
            }
            if (request == null) {
                request = Single.fromCallable(DefaultValueCallable(10))
            }
            request!!.observeOn(AndroidSchedulers.mainThread()).subscribe(LocationObserver(this, resourceManager, view))
        } else {
            search()
        }
    }

    /**
     * Toggles the category id mapped from which in a copy of the saved price gradation list, then
     * saves the filter, copies the list into the filter bar and reruns the search. Picking the
     * same item twice removes the id again.
     */
    fun toggleSkill(which: Int) {
        val params = repository.getSearchParams()
        val filter = repository.getSearchParams().additionalInfo ?: SearchAdditionalInfo()
        val services = filter.priceGradationIds?.let { ArrayList(it) } ?: ArrayList()
        filter.priceGradationIds = services

        val containsService = services.contains(CategoryMapper.getCategoryId(which))
        val serviceType = CategoryMapper.getCategoryId(which)
        if (containsService) {
            services.remove(serviceType)
        } else {
            services.add(serviceType)
        }

        params.additionalInfo = filter
        repository.saveFilter(filter)

        val filters = getFilterParams(useCurrentTime = true)
        filters.services = ArrayList(services)
        filters.toggled = isFilterChanged(params)
        updateFilterView()
        search()
    }

    /**
     * Fetches a user's order data for the current service groups. On success it builds an order
     * and passes it on with kind USER; on error it resets the state after the default error
     * handling.
     */
    fun openUserOrder(orderId: Int) {
        dispatchState()
        val skills = serviceGroups
        val request = repository.getUserOrder(orderId, skills)
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(object : ViewCallbackSubscriber<DataRepository.OrderResult>(
            resourceManager,
            this@SearchMapPresenter.view
        ) {
            override fun showError(error: String, ex: Throwable) {
                super.showError(error, ex)
                this@SearchMapPresenter.setState()
            }

            override fun onNext(result: DataRepository.OrderResult) {
                this@SearchMapPresenter.view?.onFinish()
                val order = buildOrder(result.orderData, result.services)
                onOrderReceived(order, result.message, ResultKind.USER)
            }
        })
    }

    /**
     * Dispatches filter-bar actions by ordinal. 0 and 1 open the service picker with a flag; 2
     * clears groups, query and search type and then searches; 3 opens the date picker on the saved
     * date; 4 applies the date the filter bar already holds; 5 clears the date; 6 to 9 toggle
     * categories 1 to 4; 10 flips at-client; 11 opens metro search or clears the station. Other
     * ordinals are ignored.
     */
    override fun onItemSelected(item: FilterType) {
        when (item.ordinal) {
            0 -> {
                view?.showSalons(serviceGroups ?: ArrayList(), true)
            }
            1 -> {
                view?.showSalons(serviceGroups ?: ArrayList(), false)
            }
            2 -> {
                serviceGroups = null
                queryText = null
                searchType = SearchType.ALL
                getFilterParams(useCurrentTime = true).searchText = null
                updateFilterView()
                search()
            }
            3 -> {
                view?.setSelectedDate(DateUtils.parseDateTime(repository.getSearchParams().date))
            }
            4 -> {
                setSearchTime(getFilterParams(useCurrentTime = false).date)
            }
            5 -> {
                setSearchTime(null)
            }
            6 -> {
                toggleSkill(1)
            }
            7 -> {
                toggleSkill(2)
            }
            8 -> {
                toggleSkill(3)
            }
            9 -> {
                toggleSkill(4)
            }
            10 -> {
                val params = repository.getSearchParams()
                val filter = repository.getSearchParams().additionalInfo ?: SearchAdditionalInfo()
                filter.workAtClient = !filter.workAtClient
                val atHome = filter.workAtClient
                params.additionalInfo = filter
                repository.saveFilter(filter)

                val filters = getFilterParams(useCurrentTime = true)
                filters.atHome = atHome
                filters.toggled = isFilterChanged(params)
                updateFilterView()
                search()
            }
            11 -> {
                // A set station is cleared and the search rerun; otherwise metro search opens for
                // the saved city.
                if (metroStation == null) {
                    view?.openMetroSearch(repository.getSearchParams().city)
                } else {
                    metroStation = null
                    filterParams.metroStationName = null
                    repository.searchRepository.saveMetroStation(null)
                    updateFilterView()
                    search()
                }
            }
            else -> { }
        }
    }

    /**
     * Only a NEARBY search with both coordinates present and not -1.0 stores the point as
     * lastLocation; anything else asks the view to request the device location. Storing the point
     * does not start a search.
     */
    override fun moveToLocation(lat: Double?, lng: Double?) {
        if (searchType == SearchType.NEARBY && lat != null && lat != -1.0 && lng != null && lng != -1.0) {
            lastLocation = Location("")
            lastLocation?.latitude = lat
            lastLocation?.longitude = lng
        } else {
            view?.requestLocation()
        }
    }

    /**
     * Fetches salon order data for the given services and categories; ServiceSubscriber handles
     * the result.
     */
    fun openSalonOrder(orderId: Int, serviceIds: List<Int>?, categoryIds: List<Int>?) {
        dispatchState()
        val skills = serviceGroups
        val request = repository.getSalonOrder(orderId, skills, categoryIds, serviceIds)
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(ServiceSubscriber(this as SearchMapPresenter<MapView>, resourceManager, view))
    }

    /**
     * Returns from the details to the list with sheet state 6.
     */
    override fun resetDetails() {
        view?.hideDetails()
        view?.showList()
        view?.setBottomSheetState(6)
    }

    /**
     * Makes provider the selected one. On a first selection the sheet state is saved (defaulting
     * to 6), a tab is selected, refreshing is turned off and the highlight is set. Salons open
     * through showBeautician and every other type through openDetails; the matching marker is
     * selected last.
     */
    fun applyProvider(provider: ServiceProvider, position: Int?) {
        if (selectedProvider == null) {
            savedSheetState = position ?: 6
            view?.selectTab(5, true)
            view?.setRefreshing(false)
            highlightSelected = true
        }
        selectedProvider = provider
        view?.markBeautician(provider, userPrefs.getLoggedInUserId())
        if (provider.type == "salon") view?.showBeautician(provider)
        else view?.openDetails(provider)
        selectMarker(provider)
    }

    /**
     * Position 1 sets sheet state 4; other positions change nothing.
     */
    override fun onTabSelected(position: Int) {
        if (position == 1) view?.setBottomSheetState(4)
    }

    /**
     * Centers the camera, and only the first matching branch runs per call. With a text query it
     * centers on the first listed provider. Before the first centering it uses lastLocation,
     * otherwise the resolved place, otherwise the first provider; that last case does not set
     * locationRequested, so it is tried again. After that come a pending center, a changed metro
     * station at zoom 14 and a changed city. The metro and city flags are cleared even when no
     * move is possible.
     */
    fun updateCamera() {
        if (hasQuery()) {
            getCurrentProviderList().getOrNull(0)?.let { centerOnProvider(it) }
        } else if (!locationRequested) {
            lastLocation?.let {
                centerOnLocation(it)
                locationRequested = true
            } ?: run {
                if (!centerOnDetails()) getCurrentProviderList().getOrNull(0)?.let { centerOnProvider(it) }
            }
        } else if (pendingCenter) {
            lastLocation?.let {
                centerOnLocation(it)
                pendingCenter = false
            }
        } else if (metroChanged) {
            val station = metroStation
            if (station != null) {
                val lat = station.lat
                val lng = station.lng
                if (lat != null && lng != null) {
                    moveCamera(LatLng(lat, lng), 14f)
                }
            }
            metroChanged = false
        } else if (cityChanged) {
            centerOnDetails()
            cityChanged = false
        }
    }

    /**
     * Moves to the resolved place with a zoom chosen for its city and marks the initial centering
     * done. Returns false, moving nothing, when there are no details or no coordinates.
     */
    fun centerOnDetails(): Boolean {
        val location = locationDetails
        if (location != null) {
            val latLng = location.latLng
            if (latLng != null) {
                moveCamera(latLng, zoomForCity(location.city ?: "", location.countryCode ?: ""))
                locationRequested = true
                return true
            }
        }
        return false
    }

    fun updateFilterView() {
        view?.showContent(filterParams)
    }

    /**
     * Saves the chosen metro station, shows its title in the filter bar and reruns the search.
     */
    override fun setFilters(metroStation: MetroStation) {
        val params = repository.getSearchParams()
        params.metro = metroStation
        repository.searchRepository.saveMetroStation(metroStation)
        val filters = getFilterParams(useCurrentTime = true)
        filters.metroStationName = metroStation.title
        filters.toggled = isFilterChanged(params)
        updateFilterView()
        search()
    }

    /**
     * Selects a cluster item tapped on the map; reselecting the current item does nothing. The
     * zoom is kept for restoreSheetState, the shown marker is removed, and a provider already in
     * allProviderList is applied directly. Otherwise the provider is fetched by kind on the io
     * scheduler, with skills and location only when no text query is active, and SalonSubscriber
     * handles the result.
     */
    override fun showSalonOnMap(item: SalonClusterItem, position: Int?, zoom: Float?) {
        val current = selectedItem
        if (current == null || current != item) {
            zoomLevel = zoom ?: 15f
            val shownMarker = marker
            if (shownMarker != null) {
                try {
                    shownMarker.remove()
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            }
            var longitude: Double? = null
            marker = null
            view?.selectClusterItem(item, expandMarker)
            selectedItem = item
            val provider = allProviderList.firstOrNull { it.id == item.id }
            if (provider != null) {
                applyProvider(provider, position)
                return
            }
            val id = item.id
            if (item.kind == ResultKind.SALON) {
                dispatchState()
                val skills = if (hasQuery()) null else buildSkillsJson(serviceGroups)
                val latitude = if (!hasQuery()) lastLocation?.latitude else null
                if (!hasQuery()) {
                    longitude = lastLocation?.longitude
                }
                val request = repository.searchRepository.getSalon(id, skills, latitude, longitude).subscribeOn(Schedulers.io())
                request.observeOn(AndroidSchedulers.mainThread()).subscribe(SalonSubscriber(this as SearchMapPresenter<MapView>, position, resourceManager, view))
                return
            }
            dispatchState()
            val skills = if (hasQuery()) null else buildSkillsJson(serviceGroups)
            val latitude = if (!hasQuery()) lastLocation?.latitude else null
            if (!hasQuery()) {
                longitude = lastLocation?.longitude
            }
            val request = repository.searchRepository.getUser(id, skills, latitude, longitude).subscribeOn(Schedulers.io())
            request.observeOn(AndroidSchedulers.mainThread()).subscribe(SalonSubscriber(this as SearchMapPresenter<MapView>, position, resourceManager, view))
        }
    }

    /**
     * Fills the filter bar from the saved search params and shows it. When there is no metro
     * station but a saved city exists, it loads the city info in the background for
     * CityLocationObserver.
     */
    override fun initFilters() {
        val params = repository.getSearchParams()
        val filters = getFilterParams(useCurrentTime = true)
        filters.toggled = isFilterChanged(params)
        filters.dateText = params.date
        val stationName = params.metro?.title
        filters.metroStationName = stationName
        filters.atHome = params.additionalInfo?.workAtClient ?: false
        filters.hasMetroStation = !stationName.isNullOrBlank()
        if (!getFilterParams(useCurrentTime = true).hasMetroStation) {
            val city = params.city
            if (getFilterParams(useCurrentTime = false).metroStationName == null && city != null) {
                val request = repository.getCityInfo(city).subscribeOn(Schedulers.newThread())
                request.observeOn(AndroidSchedulers.mainThread()).subscribe(CityLocationObserver(this, resourceManager, view))
            }
        }
        updateFilterView()
    }

    /**
     * Shows the filter bar again and reruns the search.
     */
    override fun onFilterChanged() {
        updateFilterView()
        search()
    }

    /**
     * Saves the order held back by the warning and opens the orders or login screen; does nothing
     * when no order is pending.
     */
    override fun onWarningConfirmed() {
        val order = pendingOrder
        if (order != null) {
            repository.orderStorage.save(order)
            showSearchEmpty()
        }
    }

    override fun getLocation(): Location? {
        return lastLocation
    }

    /**
     * Books the selected provider. Blocked users get a message instead. A confirmation chance
     * above 0.65 opens the order directly by type; otherwise a dialog shows the chance as a whole
     * percent (0.42 gives 42), with a null chance counted as 0. onLowMatchConfirmed then opens the
     * order anyway.
     */
    override fun onOrderClicked() {
        val provider = selectedProvider ?: return
        if (!userPrefs.isBlocked()) {
            val match = provider.confirmationChance
            if ((match ?: 0.0) > 0.65) {
                if (provider.type == "user") {
                    openUserOrder(provider.id)
                } else {
                    openSalonOrder(provider.id, provider.selectedServices, provider.selectedSkills)
                }
            } else {
                view?.showLowMatchDialog(
                    ((provider.confirmationChance ?: 0.0) * 100).toInt(),
                    provider.type == "user"
                )
            }
        } else {
            view?.showMessage(resourceManager.getOrderUnavailableMessage())
        }
    }

    /**
     * A null or blank name means ALL; a name that matches no SearchType makes valueOf throw.
     */
    override fun setSearchMode(name: String?) {
        searchType = if (name != null && !name.isBlank()) SearchType.valueOf(name) else SearchType.ALL
    }

    /**
     * Maps pages 0, 1 and 2 to modes 1, 2 and 3, and any other page to 1. With results in that
     * mode the markers are forced to redraw and the list is shown, otherwise the empty message.
     * When toggleEnabled is false, the call changes nothing except turning it back on.
     */
    override fun setSelectedPage(position: Int) {
        if (toggleEnabled) {
            mode = intArrayOf(1, 2, 3).firstOrNull { it - 1 == position } ?: 1
            if (getCurrentProviders().isNotEmpty()) {
                needsReload = getCurrentProviders().isNotEmpty()
                refreshMarkers()
                view?.showBeauticians(getCurrentProviderList(), searchCurrency)
                return
            }
            view?.showEmptyMessage(buildSummaryMessage())
            return
        }
        toggleEnabled = true
    }

    override fun onLowMatchConfirmed() {
        selectedProvider?.let {
            if (it.type == "user") {
                openUserOrder(it.id)
            } else {
                openSalonOrder(it.id, it.selectedServices, it.selectedSkills)
            }
        }
    }

    /**
     * Clears the saved metro, date and filter in the repository only; the in-memory filter bar and
     * metroStation are left as they are.
     */
    override fun clearFilters() {
        repository.searchRepository.saveMetroStation(null)
        repository.searchRepository.saveDate(null)
        repository.saveFilter(null)
    }

    /**
     * Brings back the sheet state and the zoom saved when a provider was selected.
     */
    override fun restoreSheetState() {
        view?.setSelectedTab(5)
        view?.setBottomSheetState(savedSheetState)
        view?.setZoom(zoomLevel)
    }

    /**
     * Starts a search. The filter-bar text becomes the query, or else the titles of whole
     * categories and the saved skill names of attached groups, or a nearby title for NEARBY
     * searches without groups. needsReload is set so that the results redraw all markers and both
     * kinds are requested.
     */
    override fun search() {
        dispatchState(ViewState.DIALOG)
        logEvent("search_by_query_count")
        val text: String?
        if (hasQuery()) {
            text = queryText
        } else {
            var result = ""
            val groups = serviceGroups
            if (groups != null && groups.isNotEmpty()) {
                val attachedGroups = serviceGroups?.filter { it.attached }
                if (attachedGroups != null) {
                    var separator = ""
                    for (group in attachedGroups) {
                        val part = if (group.isWholeCategory) {
                            group.title
                        } else {
                            separator + group.subSkills?.filter { it.isSaved }
                                ?.joinToString(transform = SkillNameTransform)
                        }
                        result += part
                        separator = ", "
                    }
                }
            } else if (searchType == SearchType.NEARBY) {
                result = resourceManager.getNearbyTitle()
            }
            text = result
        }
        getFilterParams(useCurrentTime = true).searchText = text
        updateFilterView()
        needsReload = true
        // Requests are wired up once per view; later searches just push a new event
        val subscription = searchDisposable
        if (subscription != null && !subscription.isDisposed) {
            searchSubject.accept(true)
        } else {
            // switchMap drops the previous request when a new event arrives, and the 500 ms
            // debounce folds rapid calls into one request. doOnSubscribe keeps the subscription in
            // disposables, so onDestroyView disposes it and the next search wires the pipeline
            // again. The relay replays its last value to a new subscriber, and the debounce merges
            // that value with the fresh event.
            searchSubject.debounce(500L, TimeUnit.MILLISECONDS)
                .switchMap(SearchRequestFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    searchDisposable = it
                    disposables.add(it)
                }
                .subscribe(SalonListSubscriber(this as SearchMapPresenter<MapView>, resourceManager, view))
            searchSubject.accept(true)
        }
    }

    override fun setLocation(location: Location?) {
        lastLocation = location
    }

    /**
     * Stores the new query and clears the saved metro, date and filter along with their filter-bar
     * fields. It does not search; setSearchText adds that.
     */
    override fun onSearchChanged(inputName: String) {
        queryText = inputName
        repository.searchRepository.saveMetroStation(null)
        repository.searchRepository.saveDate(null)
        repository.saveFilter(null)

        val filters = getFilterParams(useCurrentTime = true)
        filters.toggled = false
        filters.dateText = null
        filters.metroStationName = null
        filters.atHome = false
        updateFilterView()
    }

    /**
     * A type of -1 opens the salon filter for the provider's kind. Any other value is an image id:
     * its index in the portfolio images is passed along with a copy of the list, or -1 when no
     * image matches.
     */
    override fun onAvatarClicked(type: Int) {
        val provider = selectedProvider ?: return
        if (type == -1) {
            view?.openSalonFilter(
                ResultKind.values().firstOrNull { it.value == provider.type } ?: ResultKind.USER,
                provider.id
            )
        } else {
            val services = provider.portfolioImages
            if (services != null) {
                var index = -1
                for ((i, service) in services.withIndex()) {
                    if (service.id == type) {
                        index = i
                        break
                    }
                }
                view?.showServices(ArrayList(services), index)
            }
        }
    }

    // The MapPresenter calls the map screen makes, answered by the members above.

    override fun onMapReady() = onStart()

    /**
     * Marks the map as not ready so that the next refreshMarkers redraws.
     */
    override fun onStop() {
        mapReady = false
    }

    /** Nothing is held across a pause. */
    override fun onResume() {}

    override fun onPause() {}

    /**
     * Clears every subscription, including the search pipeline, so the next search subscribes
     * again.
     */
    override fun onDestroyView() {
        disposables.clear()
    }

    override fun loadData() = search()

    /**
     * Resets the filters for the new text, then searches.
     */
    override fun setSearchText(text: String) {
        onSearchChanged(text)
        search()
    }

    override fun onLocationFound() = requestLocation()

    /** Without a location the search runs on the saved city. */
    override fun onLocationPermissionDenied() = requestLocation()

    override fun onBookClicked() = onOrderClicked()

    override fun onSheetHidden() = closeDetails()

    /**
     * Closes the details only when a provider is selected.
     */
    override fun onBackPressed() {
        if (selectedProvider != null) closeDetails()
    }

    /**
     * Clears the selection and the shown marker, turns refreshing back on and restores the sheet
     * state saved at the first selection.
     */
    override fun closeDetails() {
        selectedProvider = null
        selectedItem = null
        val shownMarker = marker
        if (shownMarker != null) {
            try {
                shownMarker.remove()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        marker = null
        view?.setRefreshing(true)
        view?.setBottomSheetState(savedSheetState)
    }
}
