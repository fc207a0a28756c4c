/*
 * Drives a search-filter screen by loading saved search settings into fields for city, metro
 * station, date, currency and payment option, pushing them to the view, and writing them back
 * through the repository's settings service. onViewReady has to run first, because it fills
 * searchParams, the city fields and the country limits that applyFilters later compares against.
 * Choosing a city starts runSearch, which fetches off the main thread and hands the results to
 * MetroStationsSubscriber on the main thread. Payment choices live in a two-entry list built in
 * init, and the integers that the view and the saved settings carry are indexes into that list.
 */
package ui.search

import analytics.Analytics
import app.base.BasePresenter2
import app.booking.ui.BookingHelpers
import app.booking.ui.DateTimeUtils
import app.country.Country as Country2
import app.country.CountryLimits
import app.domain.location.MetroStation
import app.payment.PaymentMethod
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.search.SearchAdditionalInfo
import app.search.SearchParams
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.domain.entity.search_params.SortBy
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchPresenter<T : SearchView> @Inject constructor(
    repository: app.booking.DataRepository,
    resManager: app.resources.ResourceProvider,
    userPrefsManager: LoginPrefs) : BasePresenter2<T>(repository, resManager), SearchFilterPresenter<T> {
    private var searchParams: SearchParams? = null
    private val interactor = repository
    private val resourceManager: ResourceProvider = resManager
    private val userPrefs: LoginPrefs = userPrefsManager
    /**
     * Holds RUSSIA only until onViewReady replaces it with the region derived from the user's
     * currency; its fee and maxMonthly mark the default price range.
     */
    private var country: CountryLimits = CountryLimits.RUSSIA
    private var city_details: String? = null
    private var city_search: String? = null
    private var selectedStation: MetroStation? = null
    private var selectedDate: LocalDateTime? = null
    private var cur: FQCurrency = Country2.UAE.currency
    /**
     * Index 0 holds ALL and index 1 holds ONLINE, so paymentMode and onlinePaymentEnabled values
     * are positions in this list.
     */
    private val sortOptions: ArrayList<TitledItem> = ArrayList()
    /**
     * Holds the chosen payment option, not a sort order.
     */
    private var sortType: PaymentMethod = PaymentMethod.ALL

    init {
        sortType = PaymentMethod.ALL
        sortOptions.add(TitledItem(PaymentMethod.ALL, resManager.allPaymentsTitle()))
        sortOptions.add(TitledItem(PaymentMethod.ONLINE, resManager.onlinePaymentTitle()))
    }

    /**
     * The subscriber receives the view as it is at call time, and results are delivered on the
     * main thread.
     */
    fun runSearch(query: String?) {
        val request = interactor.fetchWithDefaults(query)
            .subscribeOn(Schedulers.newThread())
        request.observeOn(AndroidSchedulers.mainThread())
            .subscribe(MetroStationsSubscriber(this, query, resourceManager, view))
    }

    override fun getServiceMode(): PaymentMethod = sortType

    /**
     * An index outside 0..1 gives a null option, so sortType falls back to ALL and the view gets
     * null.
     */
    override fun selectPaymentMethod(index: Int) {
        val m = sortOptions.getOrNull(index)
        sortType = m?.item ?: PaymentMethod.ALL
        view?.setSelectedOption(m)
    }
    /** The city whose metro stations were asked for last, as runSearch gets it. */
    val query: String?
        get() = city_search?.replaceFirstChar { it.uppercaseChar() }

    /**
     * The clear control shows only for a non-blank title, so null, "" and "  " all hide it.
     */
    fun updateQuery(query: String?){
        view?.setQueryHint(query)
        view?.setClearVisible(query?.let { !it.isBlank() } ?: false)
    }

    override fun onPaymentMethodsClick() {
        view?.let {
            val si = sortOptions
            // indexOfFirst yields -1 when sortType matches no option, and that value is passed to
            // the view unchanged.
            val index = si.indexOfFirst { option -> option.item == sortType }
            it.setSelectedIndex(index, si)
        }
    }

    override fun onClearDateTimeClick() {
        selectedDate = null
        view?.setDateText(null)
        view?.setDateSelected(false)
    }

    override fun onClearMetroClick() {
        selectedStation = null
        updateQuery(null)
    }

    override fun onDateTimeClick() {
        Analytics.logEvent("search_date_select_count")
        view?.setDate(selectedDate)
    }

    override fun onMetroClick() {
        view?.setPlaceText(city_search)
    }

    /**
     * Resets the date and station, saves a null station, the formatted null date and no additional
     * info, then tells the view the parameters changed.
     */
    override fun onApplyClick() {
        onClearDateTimeClick()
        onClearMetroClick()
        selectedStation = null
        selectedDate = null
        interactor.settingsService.saveMetroStation(null)
        val date = DateTimeUtils.formatServerDateTime(selectedDate)
        interactor.settingsService.saveDate(date)
        interactor.updateSettings(null)
        view?.onSearchParamsChanged()
    }

    /**
     * The currency comes first because the country limits derive from it; an unknown currency id
     * falls back to the UAE currency.
     */
    override fun onViewReady() {
        val currId = userPrefs.getLoggedInUserCurrencyId()
        cur = FQCurrency.fromId(currId) ?: Country2.UAE.currency
        country = BookingHelpers.currencyRegion(cur)
        view?.setCurrencyBadge(cur.badge)
        view?.setCountry(country)
        // Sets the range text to the country defaults, which saved additional info further down
        // may overwrite.
        onPriceRangeChanged(country.fee, country.maxMonthly)
        searchParams = interactor.getSettings()
        city_details = searchParams?.countryDetails
        city_search = searchParams?.city
        selectedStation = searchParams?.metro
        view?.setStationName(city_search)
        updateQuery(selectedStation?.title)
        // Search is enabled only when a saved station has a non-blank title. With no station, a
        // saved city starts a station fetch, and with no city search stays disabled.
        view?.setSearchEnabled(!(selectedStation?.title.isNullOrBlank()))
        if (selectedStation == null) {
           city_search?.let {
                runSearch(it)
            } ?: view?.setSearchEnabled(false)
        }

        selectedDate = DateTimeUtils.parseDateTime(searchParams?.date)
        view?.setDateText(selectedDate?.format(DateTimeFormatter.ofPattern("EEE, dd MMM HH:mm", Locale.getDefault()))
            .orEmpty().replaceFirstChar { it.uppercaseChar() })
        view?.setDateSelected(selectedDate != null)

        // Without additional info the first option (ALL) is shown, and sortType keeps its current
        // value.
        val ai: SearchAdditionalInfo? = searchParams?.additionalInfo
        val si = sortOptions
        if (ai == null) {
            view?.setSelectedOption(si.firstOrNull())
        } else {
            // A null onlinePaymentEnabled means index 0 (ALL); any value other than 0 or 1 is out
            // of range for the list.
            sortType = si[ai.onlinePaymentEnabled ?: 0].item
            view?.setSortBy(ai.sortBy)
            view?.setOptionEnabled(ai.workAtClient)
            view?.setSelectedOption(si[ai.onlinePaymentEnabled ?: 0])
            val from = ai.priceFrom
            val to = ai.priceTo
            // The saved range is applied only when both ends are present; otherwise the
            // country-default text stays.
            if (from != null && to != null) {
                view?.setRangeText("$from - $to")
                view?.setPriceRange(from, to)
            }
        }
    }

    override fun applyFilters(sortBy: SortBy, from: Int, to: Int, workAtClient: Boolean, paymentMode: Int) {
        if (workAtClient) {
            Analytics.logEvent("search_work_at_client_count")
        }
        interactor.settingsService.saveCity(city_search)
        interactor.settingsService.saveCountryDetails(city_details)
        interactor.settingsService.saveMetroStation(selectedStation)
        val date = DateTimeUtils.formatServerDateTime(selectedDate)
        interactor.settingsService.saveDate(date)
        // Default filter values are saved without additional info
        if ((sortBy == DEFAULT_SORT) and (from == country.fee) and (to == country.maxMonthly) and (!workAtClient) and (paymentMode == 0)) {
            interactor.updateSettings(null)
        } else {
            val additionalInfo = SearchAdditionalInfo(workAtClient, sortBy, from, to, null, paymentMode)
            interactor.updateSettings(additionalInfo)
        }
        view?.onSearchParamsChanged()
    }

    override fun onCityClick() {
        view?.setQueryText(city_search)
    }

    override fun onMetroStationPicked(metroStation: MetroStation) {
        selectedStation = metroStation
        updateQuery(metroStation.title)
    }

    override fun onCitySelected(query_search: String?, query_details: String?) {
        // Returns early only when the city and the non-null details both match the current ones;
        // null details always go through.
        if ((city_search == query_search) and (query_details != null) and (city_details == query_details)) return
        city_details = query_details
        city_search = query_search
        view?.setStationName(city_search)
        query_search?.let {
            if ((!it.isBlank())
                && (".*\\p{InCyrillic}.*".toRegex().matches(it))) {
            }
            // Runs for any non-null query, even a blank one, with the first character upper-cased.
            runSearch(it.replaceFirstChar { c -> c.uppercaseChar()})
        }
        // A new city always drops the previously chosen station and its hint.
        onClearMetroClick()
    }

    override fun onDateTimeSelected(date: LocalDateTime) {
        // Picking the same date again changes nothing.
        if (selectedDate != date) {
            selectedDate = date
            view?.setDateText(date.format(DateTimeFormatter.ofPattern("EEE, dd MMM HH:mm", Locale.getDefault()))
                .replaceFirstChar { it.uppercaseChar() })
            view?.setDateSelected(true)
        }
    }

    /**
     * Updates only the displayed text and stores nothing.
     */
    override fun onPriceRangeChanged(minimum: Int, maximum: Int) {
        view?.setRangeText("$minimum - $maximum")
    }

    companion object {
        /**
         * Compared against in applyFilters to tell a default filter from a customised one.
         */
        val DEFAULT_SORT = SortBy.RECOMMENDED
    }
}
