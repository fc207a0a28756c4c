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
        return Single.fromCallable(CategoriesCallable(id, skillsService)).flatMap(TaggedFunctionAdapter(CategoriesWithSkillsFallback(id, skillsService), 29)).subscribeOn(Schedulers.io())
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
}
