/*
 * Implements SearchService by sending searches to the authorized searchV3 API and keeping the
 * user's search settings in SearchPrefs. The settings are the city, country details, date,
 * additional filters, metro station and recent skill ids. Each is stored under a fixed key in
 * searchPrefsManager.prefs(), and getSearchSettings reads the first five back into a SearchParams.
 * The saving methods end with .let { }, which drops the prefs manager returned by apply and
 * returns Unit.
 */
package app.repository

import app.api.ApiServices
import app.domain.location.MetroStation
import app.prefs.SearchPrefs
import app.search.SearchAdditionalInfo
import app.search.SearchParams
import app.service.SearchService
import app.ui.runSafely
import com.selbenia.feelqueen.domain.entity.search_params.SortBy
import javax.inject.Inject
import javax.inject.Named

class SearchRepositoryImpl @Inject constructor(

    @Named("authorized")
    private val networkUtils: ApiServices,

    private val searchPrefsManager: SearchPrefs

) : SearchService {
    /**
     * Looks up a salon by categoryId through findSalon, passing query, radius and lat in its
     * remaining slots.
     */
    override fun searchNearbyPaged(categoryId: Int, query: String, radius: Double?, lat: Double?) = networkUtils.searchV3().findSalon(categoryId, query, radius, lat)

    /**
     * Copies the stored recent skill ids into a fresh ArrayList; a null stored list leaves the
     * result empty.
     */
    override fun listSearchHistory(): ArrayList<Int> {
        val list = ArrayList<Int>()
        runSafely {
            // Int::class.javaObjectType is java.lang.Integer, the boxed class the list elements
            // are read as.
            searchPrefsManager.getList("recent_searched_skill_ids", Int::class.javaObjectType, searchPrefsManager.prefs(), true)?.forEach { list.add(it) }
        }

        return list
    }

    /**
     * Turns flags into query values: alwaysAvailable gives 1 or null, phone gives 1 or 0, and ages
     * become strings, e.g. [18, 25] gives ["18", "25"]; 30 and sortSkillId.serverStr fill fixed
     * slots.
     */
    override fun searchSortedPaged(limit: Int, page: Int, sortSkillId: SortBy, lat: Double?, lng: Double?, radius: Int?, minMinutes: Int?, searchText: String, city: String?, date: String?,
                                   serviceFilter: String?, serviceFilterValue: String?, age: List<Int>, skillIds: List<Int>, alwaysAvailable: Boolean, phone: Boolean) =
        networkUtils.searchV3().searchSalons(searchText, city, age.map(Int::toString), date, if (alwaysAvailable) 1 else null, serviceFilter, serviceFilterValue, radius, skillIds, lat, lng,
                                  minMinutes, sortSkillId.serverStr, 30, limit, page, if (phone) 1 else 0)

    /**
     * Overwrites the whole stored recent list with ids rather than removing single entries.
     */
    override fun removeSearchIds(ids: List<Int>) {
        searchPrefsManager.putObject("recent_searched_skill_ids", ids, searchPrefsManager.prefs())
    }

    /**
     * Builds a fresh SearchParams from five stored keys on each call; the recent skill ids are not
     * part of it.
     */
    override fun getSearchSettings() = SearchParams().apply {
        city = searchPrefsManager.getString("search_city", prefs = searchPrefsManager.prefs())
        countryDetails = searchPrefsManager.getString("search_country_details", prefs = searchPrefsManager.prefs())
        date = searchPrefsManager.getString("search_date", prefs = searchPrefsManager.prefs())
        additionalInfo = searchPrefsManager.getObject("search_additional_filters", SearchAdditionalInfo::class.java, searchPrefsManager.prefs())
        metro = searchPrefsManager.getObject("search_metro", MetroStation::class.java, searchPrefsManager.prefs())
    }

    /**
     * Same argument mapping as searchSortedPaged, but sent to searchUsers instead of searchSalons.
     */
    override fun searchSorted(limit: Int, page: Int, sortSkillId: SortBy, lat: Double?, lng: Double?, radius: Int?, minMinutes: Int?, searchText: String, city: String?, date: String?,
                              serviceFilter: String?, serviceFilterValue: String?, age: List<Int>, skillIds: List<Int>, alwaysAvailable: Boolean, phone: Boolean) =
        networkUtils.searchV3().searchUsers(searchText, city, age.map(Int::toString), date, if (alwaysAvailable) 1 else null, serviceFilter, serviceFilterValue, radius, skillIds, lat, lng,
                                  minMinutes, sortSkillId.serverStr, 30, limit, page, if (phone) 1 else 0)

    override fun searchNearby(categoryId: Int, query: String?, lat: Double?, lng: Double?) = networkUtils.searchV3().findUser(categoryId, query, lat, lng)

    /**
     * Stores countryDetails under search_country_details, the same key saveCountryDetails writes.
     */
    override fun deleteSearchTerm(countryDetails: String) = searchPrefsManager.apply { putString("search_country_details", countryDetails, prefs()) }.let {}

    override fun applySearchFilter(info: SearchAdditionalInfo) = searchPrefsManager.apply { putObject("search_additional_filters", info, prefs()) }.let { }

    /**
     * Uses fixed values: 20, the RECOMMENDED sort, 30 and zeros for the last two slots, with every
     * other filter null.
     */
    override fun suggestTerms(query: String) = networkUtils.searchV3().search(query, null, null, null, null, null, null, null, null, 20, SortBy.RECOMMENDED.serverStr, 30, 0, 0)

    override fun saveSearchFilter(metroStation: MetroStation) = searchPrefsManager.apply { putObject("search_metro", metroStation, prefs()) }.let { }

    /**
     * Calls findTopMasters with query and city, the same endpoint searchMasters calls with city
     * and country.
     */
    override fun searchUsers(query: String, city: String) = networkUtils.searchV3().findTopMasters(query, city)

    /**
     * Calls findTopSalons with query and city, the same endpoint searchSalons calls with city and
     * country.
     */
    override fun searchTags(query: String, city: String) = networkUtils.searchV3().findTopSalons(query, city)

    override fun saveSearchTerm(city: String) = searchPrefsManager.apply { putString("search_city", city, prefs()) }.let {}

    /**
     * Writes date under search_date, the key saveDate also writes.
     */
    override fun clearSearchTerm(date: String) = searchPrefsManager.apply { putString("search_date", date, prefs()) }.let {}

    /**
     * Ages arrive here already as strings, and no sort or page size is sent; alwaysAvailable gives
     * 1 or null and phone gives 1 or 0.
     */
    override fun searchAll(query: String, city: String?, date: String?, serviceFilter: String?, alwaysAvailable: Boolean, serviceFilterValue: String?, radius: Int?, skills: List<Int>, lat: Double?,
                           lng: Double?, minMinutes: Int?, phone: Boolean, age: List<String>, page: Int) =
        networkUtils.searchV3().searchCoordinates(query, city, age, date, if (alwaysAvailable) 1 else null, serviceFilter, serviceFilterValue, radius, skills,
                                  lat, lng, minMinutes, if (phone) 1 else 0, page)

    /**
     * A null station is passed to putObject unchanged.
     */
    override fun saveMetroStation(station: MetroStation?) = searchPrefsManager.apply { putObject("search_metro", station, prefs()) }.let { }

    override fun saveDate(date: String?) = searchPrefsManager.apply { putString("search_date", date, prefs()) }.let { }

    override fun saveCity(city: String?) = searchPrefsManager.apply { putString("search_city", city, prefs()) }.let { }

    override fun saveCountryDetails(details: String?) = searchPrefsManager.apply { putString("search_country_details", details, prefs()) }.let { }

    /**
     * Makes the same findUser call as searchNearby, with skills in the query slot.
     */
    override fun getUser(id: Int, skills: String?, lat: Double?, lng: Double?) = networkUtils.searchV3().findUser(id, skills, lat, lng)

    override fun getSalon(id: Int, skills: String?, lat: Double?, lng: Double?) = networkUtils.searchV3().findSalon(id, skills, lat, lng)

    override fun searchSalons(city: String?, country: String?) = networkUtils.searchV3().findTopSalons(city, country)

    override fun searchMasters(city: String?, country: String?) = networkUtils.searchV3().findTopMasters(city, country)
}
