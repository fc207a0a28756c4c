/*
 * Drives a search screen that caches master and salon results, each paired with the city they were
 * loaded for, and requeries only when the city changes or the cached list is empty. Repository
 * work runs on the io scheduler, and results reach ViewCallbackObserver subscribers on the Android
 * main thread, which then update the SearchView. Location arrives through onLocationChanged;
 * onLocationResolved then resolves a city for CityCallback and recomputes distances on the cached
 * lists. Skills load in onRetry, which falls back to a fixed id list through loadFallbackSkills
 * and SkillsCallback. onRefresh reruns both searches and retries skills until the full list has
 * loaded.
 */
package main

import analytics.Analytics as CollectionUtils
import android.location.Geocoder
import android.location.Location
import app.base.BasePresenter2
import app.booking.DataRepository
import app.booking.DispatchCallable
import app.booking.EmptySalonSource
import app.booking.LocationCallable
import app.categories.ResultDispatcher
import app.found.FoundMaster
import app.found.FoundProvider
import app.found.FoundSalon
import app.prefs.AdvertPrefs
import app.prefs.LoginPrefs
import app.repository.BackgroundQueryTask
import app.resources.ResourceProvider
import app.search.SearchParams
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.skills.filterBySkill
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import observer.ViewCallbackObserver
import io.reactivex.schedulers.Schedulers
import kotlin.Pair as DateRange
import format.DistanceFormatter
import io.reactivex.Single
import java.util.concurrent.Callable

/**
 * repositories and advertPrefs are public because CityCallback writes through them, and the
 * companion's loader reads repositories, resourceManager and view from the instance.
 */
class SearchPresenter<T : SearchView> @Inject constructor(val repositories: DataRepository, private val resourceManager: ResourceProvider, private val userPrefs: LoginPrefs, val advertPrefs: AdvertPrefs) : BasePresenter2<T>(repositories, resourceManager), MainPresenter<T> {

    /**
     * Set only when onRetry receives a non-empty full list. While it is false, onRefresh calls
     * onRetry again, and SkillsCallback sets it back to false after a fallback load.
     */
    var skillsLoaded: Boolean = false
    internal var geocoder: Geocoder? = null

    /**
     * The last value from onLocationChanged, which may be null. Search callbacks read it when
     * their data arrives, so lists loaded before any location have no distances set until
     * onLocationResolved runs.
     */
    private var location: Location? = null


    var cityName: String? = null
    var skills = ArrayList<Skill>()
    /**
     * The cache starts with an empty city and an empty list, so the first trackScreenStart always
     * searches, because the empty-list check alone is true.
     */
    private var userResults = DateRange<String?, ArrayList<FoundMaster>>("", ArrayList())
    /**
     * This is the salon counterpart of userResults, replaced whole by onResumed's success handler.
     */
    private var salonResults= DateRange<String?, ArrayList<FoundSalon>>("", ArrayList())

    override fun loadInitialData() {
        // The query runs off the main thread, and only the city is kept from the returned
        // SearchParams.
        Single.fromCallable(BackgroundQueryTask(6, repositories) as Callable<SearchParams>)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<SearchParams>(resourceManager, view) {
                    override fun onSuccess(data: SearchParams) {
                        cityName = data.city
                        view?.showError()
                    }

                    override fun showError(error: String, e: Throwable) {
                        view?.showError()
                    }
                })

    }

    /**
     * With a location, LocationCallable runs on io and its result goes through a ResultDispatcher
     * wrapping an AddressLookup. Either branch ends in CityCallback on the main thread.
     */
    override fun onLocationResolved() {
        val loc = location
        var onLocation = loc?.let {
            Single.fromCallable(LocationCallable(1, this, it)).flatMap(ResultDispatcher(AddressLookup(this, it), 20))
                    .subscribeOn(Schedulers.io())
        }
        // A null location makes let return null, so this source is used instead and CityCallback
        // still gets subscribed and can raise the ready flag.
        if (onLocation == null) {
            onLocation = Single.fromCallable(EmptySalonSource<DateRange<String?, String?>>(8)) as Single<DateRange<String?, String?>>
        }
        onLocation.observeOn(AndroidSchedulers.mainThread())
                .subscribe(CityCallback(this@SearchPresenter, resourceManager, view))

        // Distances on the already cached masters and salons are recomputed for the new location,
        // and the view is told to refresh them.
        location?.let { l ->
           userResults.second?.forEach { master -> DistanceFormatter.setDistance(l, master) }
            view?.showDistancesUpdated()
        }

        location?.let { l ->
           salonResults?.second?.forEach { salon -> DistanceFormatter.setDistance(l, salon) }
            view?.showSalonDistances()
        }
    }

    override fun onMasterClick(serviceProvider: FoundProvider) {
        // The type "user" marks a master, and any other type is handled as a salon.
        if (serviceProvider.type == "user") {
            if (userPrefs.loggedInUserId == serviceProvider.id) {
                view?.showOwnProfile()
            } else {
                view?.showServiceProfile(serviceProvider.id)
            }
        } else {
            // A salon opens as the user's own profile only if it is the logged-in salon and the
            // user is its admin. Otherwise it opens booking, while other masters open their
            // profile.
            if (userPrefs.loggedInSalonId == serviceProvider.id && userPrefs.isLoggedInUserAdmin()) {
                view?.showOwnProfile()
            } else {
                view?.showServiceBooking(serviceProvider.id)
            }
        }
    }

    override fun onSkillClick(skill: Skill) {
        CollectionUtils.logEvent("search_add_category_select_count")
        // Skills under the clicked skill's parent are loaded, and SkillCategoryCallback narrows
        // them to this skill before opening the master list.
        repositories.loadSkills(skill.parentSkillId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(SkillCategoryCallback(skill, this, resourceManager, view))
    }

    override fun onBookClick() {
        // Each shortcut opens the master list with only a source and no categories or titles;
        // booking and near masters both use ALL.
        view?.showMasters(BookingSource.ALL, null, null, null)
    }

    override fun onAllSalonsClick() {
        view?.showMasters(BookingSource.TOP_SALONS, null, null, null)
    }

    override fun onAllMastersClick() {
        view?.showMasters(BookingSource.TOP_MASTERS, null, null, null)
    }

    override fun onNearMastersClick() {
        view?.showMasters(BookingSource.ALL, null, null, null)
    }

    override fun onResumed() {
        val city  = repositories.settings.city
        // A search runs only on a city change or an empty cache. For example, a cache of ("A",
        // [s1]) with city "A" skips the request, while city "B" refetches.
        if (city != salonResults.first || salonResults.second?.isEmpty() == true) {
            repositories.searchRepository.searchSalons(city, null)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ViewCallbackObserver<ArrayList<FoundSalon>>(resourceManager, view) {
                        override fun onSuccess(data: ArrayList<FoundSalon>) {
                            val loc = location
                            loc?.let { l ->
                                data.forEach { salon -> DistanceFormatter.setDistance(l, salon) }
                            }
                            // The cache is keyed by the city captured when the request started,
                            // not by the settings value at delivery.
                            salonResults = DateRange(city, data)
                            view?.setSalonsAvailable(data.isNotEmpty())
                            view?.showSalonResults(data)
                        }

                        override fun showError(error: String, e: Throwable) {
                            // Errors surface only when no salons are cached, so a failed refresh
                            // leaves the old list on screen silently.
                            if (salonResults.second?.isEmpty() == true) {
                                super.showError(error, e)
                            }
                        }
                    })
        }
    }

    override fun trackScreenStart() {
        // The empty state is shown while no masters are cached, before the request below starts.
        if (userResults.second?.isEmpty() == true) {
            view?.showEmptyState()
        }
        val city = repositories.settings.city
        // The search uses the same city-or-empty check as onResumed, applied to the master cache.
        if (city != userResults.first || userResults.second?.isEmpty() == true) {
            repositories.searchRepository.searchMasters(city, null)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object: ViewCallbackObserver<ArrayList<FoundMaster>>(resourceManager, view) {
                        override fun onSuccess(data: ArrayList<FoundMaster>) {
                            val loc = location
                            loc?.let { l ->
                                data.forEach { master -> DistanceFormatter.setDistance(l, master) }
                            }
                            userResults = DateRange(city, data)
                            view?.hideLoading()
                            view?.showUsers(data)
                        }

                        override fun showError(error: String, e: Throwable) {
                            // Loading is hidden on both outcomes, and the error is shown only when
                            // there is nothing cached to fall back on.
                            view?.hideLoading()
                            if (userResults.second?.isEmpty() == true) {
                                super.showError(error, e)
                            }
                        }
                    })
        }
    }

    override fun onRetry() {
        val firstLoad = skills.isEmpty()
        // The loading indicator appears only when no skills are held yet, so a retry over a shown
        // list stays quiet.
        if (firstLoad) {
            view?.showLoadingSkills()
        }
        repositories.skillsRepository.loadAll()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<ArrayList<Skill>>(resourceManager, view) {
                    override fun onSuccess(data: ArrayList<Skill>) {
                        val list = data
                        // An empty list is treated like a failure: the fallback set is loaded and
                        // skillsLoaded stays false.
                        if (list.isNotEmpty()) {
                            skillsLoaded = true
                            skills = list
                            view?.hideProgress()
                            view?.showSkills(skills)
                        } else {
                            loadFallbackSkills(this@SearchPresenter)
                        }
                    }

                    override fun showError(error: String, e: Throwable) {
                        loadFallbackSkills(this@SearchPresenter)
                    }
                })
    }

    override fun onAllServicesClick() {
        CollectionUtils.logEvent("search_add_category_select_count")
        view?.showSalons()
    }

    override fun setGeocoder(geocoder: Geocoder) {
        this.geocoder = geocoder
    }

    override fun onLocationChanged(location: Location?) {
        // Only the value is stored here; distances and city resolution wait for
        // onLocationResolved.
        this.location = location
    }

    override fun onRefresh() {
        // Masters are refreshed first, then salons, and skills are retried only if the full list
        // never loaded.
        trackScreenStart()
       onResumed()
        if (!skillsLoaded) {
            onRetry()
        }
    }


    /**
     * Applies filterBySkill for the clicked skill and opens all masters with the matching
     * categories. An empty match does nothing, and errors go to the base observer.
     */
    class SkillCategoryCallback(private val skill: Skill,
                                private val presenter: SearchPresenter<*>,
                                resources: ResourceProvider,
                                view: SearchView?) : ViewCallbackObserver<List<SkillCategory>>(resources, view) {

        override fun onSuccess(data: List<SkillCategory>) {
            val filteredList = data.filterBySkill(skill)
            if (filteredList.isNotEmpty()) {
                presenter.view?.showMasters(BookingSource.ALL, filteredList, null, null)
            }
        }
    }

    companion object {

        // Loads a fixed set of skills when the full skill list is empty or failed to load
        fun loadFallbackSkills(presenter: SearchPresenter<*>) {
            // DispatchCallable runs over skillIds on io, and SkillsCallback receives the result on
            // the main thread.
            Single.fromCallable(DispatchCallable(1, presenter.repositories, skillIds) as Callable<List<Skill>>)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SkillsCallback(presenter, presenter.resourceManager, presenter.view))
        }

        /**
         * These are the fixed ids used only by loadFallbackSkills and exposed again through
         * ID_LIST.
         */
        val skillIds = listOf(28, 149, 80, 187, 31, 137, 2, 34, 3, 132, 126, 45, 14, 36)

        /** [skillIds] under the name the result dispatcher reads. */
        val ID_LIST get() = skillIds
    }
}
