package app.booking

import android.util.SparseArray
import app.async.TaggedFunctionAdapter
import app.categories.CategoriesCallable
import app.categories.CategoriesWithSkillsFallback
import app.categories.CategoryRepositoryFacade
import app.categories.KeyManager
import app.domain.master.Master
import app.domain.salon.SalonDetails
import app.prefs.EventPrefs
import app.prefs.LoginPrefs
import app.prefs.MetroSyncPrefs
import app.repository.AuthRepository
import app.repository.GeocodeRepository
import app.repository.ReviewRepository
import app.repository.SalonRepositoryImpl
import app.repository.SearchRepositoryImpl
import app.repository.SkillRepositoryImpl
import app.repository.UserRepositoryImpl
import app.search.SearchAdditionalInfo
import app.search.SearchParams
import app.service.AccountService
import app.service.MapService
import app.service.MediaService
import app.service.NoteService
import app.service.SearchService
import app.skills.model.Skill
import app.skills.model.SkillCategory
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import javax.inject.Inject
import io.reactivex.Single
import com.google.android.gms.maps.model.LatLng
import app.map.LocationDetails
import io.reactivex.functions.Function3
import com.selbenia.feelqueen.domain.entity.search_params.SortBy
import app.search2.ResultKind
import app.found.FoundServiceProviders
import app.found.FoundSalon
import app.found.FoundMaster
import app.found.FoundCoordination
import app.domain.location.MetroStation
import app.domain.location.MetroLine

class DataRepository
@Inject
constructor(authRepository: AuthRepository, userRepository: UserRepositoryImpl, salonRepository: SalonRepositoryImpl,
            skillsService: CategoryRepositoryFacade, searchRepository: SearchRepositoryImpl,
            reviewRepository: ReviewRepository, skillRepository: SkillRepositoryImpl,
            userPrefsManager: LoginPrefs, settingsPrefsManager: MetroSyncPrefs, eventPrefsManager: EventPrefs,
            geocodeRepository: GeocodeRepository, keyManager: KeyManager
) : GeocodingService(authRepository, geocodeRepository, keyManager) {

    val accountService: AccountService = userRepository
    val mapService: MapService = skillRepository
    val skillsService: CategoryRepositoryFacade = skillsService
    val searchService: SearchService = searchRepository
    val noteService: NoteService = reviewRepository
    val mediaService: MediaService = salonRepository
    val userPrefsManager: LoginPrefs = userPrefsManager
    val settingsPrefsManager: MetroSyncPrefs = settingsPrefsManager
    val eventPrefsManager: EventPrefs = eventPrefsManager

    // eventCategories, master and salon are vars so callers can fill or replace them after
    // building, as MasterDetailsMapper does.
    data class SearchedDetails(var eventCategories: List<SkillCategory>, val supportedSkillsStr: String?, var master: Master? = null, var salon: SalonDetails? = null)



    /*
     * Maps service categories & master services to one list.
     */
    fun buildSearchDetails(categories: List<SkillCategory>?, skills: List<Skill>?): SearchedDetails {
        /**
         * Collects one "- title" line per searched skill the master also has.
         */
        val builder = StringBuilder()
        /**
         * Ids of searched categories with at least one matched skill. A null category id is stored
         * as 0.
         */
        val skillCategoryRanges = mutableSetOf<Int>()
        val categoryIds = ArrayList<Int>()
        /**
         * Keyed by parentSkillId. Every parent seen gets a list, even when none of its skills
         * match.
         */
        val supportedSkills = SparseArray<ArrayList<Skill>>()
        // collect all supported skills
        var supportedSkillsCount = 0
        skills?.let {
            // The label lets a matched skill skip the stub creation below.
            jooq@
            for (skill in it) {
                // Keeps parent ids in first-seen order without duplicates. The contains check is
                // linear, so the loop is quadratic in skill count.
                if (!categoryIds.contains(skill.parentSkillId)) categoryIds.add(skill.parentSkillId)
                if (supportedSkills.get(skill.parentSkillId) == null)
                    supportedSkills.put(skill.parentSkillId, ArrayList<Skill>())
                if (categories != null)
                    for (searchedCategory in categories) {
                        if (searchedCategory.id == skill.parentSkillId) {
                            val searchedSkills = searchedCategory.subSkills
                            if (searchedSkills != null)
                                for (searchedSkill in searchedSkills) {
                                    if (searchedSkill.id == skill.id) {
                                        skillCategoryRanges.add(searchedCategory.id ?: 0)
                                        builder.append("- ${searchedSkill.titleOrEmpty}\n")
                                        supportedSkillsCount++
                                        searchedSkill.price = skill.price
                                        searchedSkill.duration = skill.duration
                                        supportedSkills[skill.parentSkillId]?.add(searchedSkill)
                                        continue@jooq
                                    }
                                }
                        }
                    }
                //create searched skill because master don't support this one
                val skillStub = Skill(skill.id, skill.titleOrEmpty, skill.description, skill.parentSkillId,
                        skill.price, skill.duration, skill.priority, skill.parentUid,
                        if (skill.parentSkillId == -100)
                            "salon_service" else "skill",
                        skill.appType, true, skill.state, skill.prevState)
                // Unmatched skills get a stub copy. Its type is "salon_service" when the parent id
                // is -100, otherwise "skill".
                supportedSkills[skill.parentSkillId]?.add(skillStub)
            }
        }
        // count the searched skills
        var searchedSkillsCount = 0
        /**
         * Total sub-skills across all searched categories, compared with the matched count below.
         */
        categories?.forEach {
            if (!it.subSkills.isNullOrEmpty())
                searchedSkillsCount += it.subSkills?.size ?: 0
        }
        // load the categories of the collected ids
        val serviceCategories = skillsService.repository.listMapPlaces(
                categoryIds, false)
        //we will swap categories, so highlighted category show on top
        var firstHighlightedCatPosition = -1
        serviceCategories?.forEach {sourceCat->
            if (skillCategoryRanges.contains(sourceCat.id)) {
                sourceCat.attached = true
                if (firstHighlightedCatPosition == -1) firstHighlightedCatPosition = serviceCategories.indexOf(sourceCat)
            }
            // Categories with no collected skills get null subSkills, because SparseArray.get
            // returns null for a missing key.
            sourceCat.subSkills = supportedSkills.get(sourceCat.id)

        }

        /**
         * Only the first highlighted category moves to the top. The category that was first takes
         * its old slot. No swap happens when nothing matched or the list is null.
         */
        if (firstHighlightedCatPosition != -1) Collections.swap(serviceCategories, 0, firstHighlightedCatPosition)
        /**
         * The summary is null when every searched skill matched. For example, 3 searched and 2
         * matched returns the two matched lines.
         */
        return SearchedDetails(serviceCategories,
                if (searchedSkillsCount != supportedSkillsCount) builder.toString() else null)
    }

    fun getNotes(id: String, name: String? = null, top: Boolean = true): Single<*> {
        return noteService.findNotes(id, name, top)
    }

    // loads the categories of the given id on the io scheduler
    fun loadSkills(id: Int): Single<List<SkillCategory>> {
        // The fallback hands back the categories' Single (mode 29: a SingleSource).
        @Suppress("UNCHECKED_CAST")
        val fallback = TaggedFunctionAdapter(CategoriesWithSkillsFallback(id, skillsService), 29) as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<List<SkillCategory>>>
        return Single.fromCallable(CategoriesCallable(id, skillsService)).flatMap(fallback).subscribeOn(Schedulers.io())
    }

    fun getSearchParams(): SearchParams {
        return searchService.getSearchSettings()
    }

    fun saveSearchInfo(info: SearchAdditionalInfo) {
        searchService.applySearchFilter(info)
    }

    /** The search settings and requests, under the name the search screens use. */
    val searchRepository: SearchService get() = searchService

    /** Stores the additional search filters; null stores empty ones. */
    fun saveFilter(info: SearchAdditionalInfo?) = saveSearchInfo(info ?: SearchAdditionalInfo())

    /** The saved search settings, under the names the search filter screens use. */
    val settingsService: SearchService get() = searchService

    fun getSettings(): SearchParams = getSearchParams()

    fun updateSettings(info: SearchAdditionalInfo?) = saveFilter(info)

    /** Where the map search keeps the order it builds: the new event draft. */
    val orderStorage: EventPrefs get() = eventPrefsManager

    /** The saved metro lines of a city, each with its stations whose title holds the query (all with none). */
    fun fetchWithDefaults(city: String?, query: String?): Single<List<MetroLine>> = noteService.findNotes(city, query, false)

    /** All saved metro stations of a city. */
    fun fetchWithDefaults(city: String?): Single<List<MetroStation>> =
        fetchWithDefaults(city, null).map { lines -> lines.flatMap { it.stations.orEmpty() } }

    /**
     * The map search: the markers (when combined results are asked for) and the next page of the
     * asked kinds of providers, sent through the search service's requests with each value in the
     * place those requests send it from.
     */
    fun search(
        kinds: Array<ResultKind>, usersPage: Int, salonsPage: Int, withCombined: Boolean, onlinePayment: Int, sort: SortBy,
        lat: Double?, lng: Double?, metroStationId: Int?, radius: Int, query: String?, skillsJson: String?, city: String?,
        date: String?, country: String?, uids: List<String>?, priceGradationIds: List<Int>?, atHome: Boolean, nearby: Boolean
    ): Single<FoundServiceProviders> {
        val gradations = priceGradationIds.orEmpty()
        val uidNumbers = uids.orEmpty().mapNotNull { it.toIntOrNull() }
        val coordinations: Single<List<FoundCoordination>> = if (withCombined) {
            searchService.searchAll(query.orEmpty(), skillsJson, city, date, atHome, country, metroStationId, gradations,
                lat, lng, radius, nearby, uids.orEmpty(), onlinePayment)
        } else {
            Single.just(emptyList())
        }
        val masters: Single<List<FoundMaster>> = if (ResultKind.USER in kinds) {
            searchService.searchSorted(usersPage, onlinePayment, sort, lat, lng, metroStationId, radius, query.orEmpty(), skillsJson,
                city, date, country, uidNumbers, gradations, atHome, nearby)
        } else {
            Single.just(emptyList())
        }
        val salons: Single<List<FoundSalon>> = if (ResultKind.SALON in kinds) {
            searchService.searchSortedPaged(salonsPage, onlinePayment, sort, lat, lng, metroStationId, radius, query.orEmpty(), skillsJson,
                city, date, country, uidNumbers, gradations, atHome, nearby)
        } else {
            Single.just(emptyList())
        }
        return Single.zip(coordinations, masters, salons, Function3 { c: List<FoundCoordination>, m: List<FoundMaster>, s: List<FoundSalon> ->
            FoundServiceProviders(c.toMutableList(), m.toMutableList(), s.toMutableList())
        })
    }

    /** A master's order as the map search builds it: the master, the categories to book and the note on searched skills the master lacks. */
    class OrderResult(val orderData: Master, val services: List<SkillCategory>, val message: String?)

    /** Loads the master and lays the searched skills over the master's categories. */
    fun getUserOrder(masterId: Int, searched: ArrayList<SkillCategory>?): Single<OrderResult> =
        accountService.getAccountSummary(masterId).map { master ->
            val details = MasterDetailsMapper(this, searched ?: ArrayList()).invoke(master) as SearchedDetails
            OrderResult(master, details.eventCategories, details.supportedSkillsStr)
        }

    /** Loads the salon with the searched skills and the chosen skills and services attached. */
    fun getSalonOrder(salonId: Int, searched: List<SkillCategory>?, skillIds: List<Int>?, serviceIds: List<Int>?): Single<SearchedDetails> =
        mediaService.getMediaById(salonId).map { salon ->
            SalonSkillsMapper(this, searched, serviceIds, skillIds).invoke(salon) as SearchedDetails
        }

    /** Where a city lies, for the map to centre on it; a city that can't be found has no position. */
    fun getCityInfo(city: String): Single<LocationDetails> =
        geocode(city).map { location ->
            LocationDetails(city = city, latLng = if (location.lat == 0.0 && location.lng == 0.0) null else LatLng(location.lat, location.lng))
        }

    /** The saved search settings, as the main screen reads them. */
    @get:JvmName("settingsValue")
    val settings: SearchParams
        get() = getSearchParams()

    /** All categories with their skills, as the skill search lists them. */
    fun loadSkills(): Single<List<SkillCategory>> = skillsService.observeCategoriesWithSkills()

    /** The categories of a parent skill, as the skill search opens them. */
    fun loadServices(parentSkillId: Int): Single<List<SkillCategory>> = loadSkills(parentSkillId)

    /** The skill catalog, under the name the main screen loads all skills by. */
    val skillsRepository: MapService get() = mapService
}
