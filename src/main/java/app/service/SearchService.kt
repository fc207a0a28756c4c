package app.service

import app.domain.location.MetroStation
import app.found.FoundCoordination
import app.found.FoundMaster
import app.found.FoundSalon
import app.search.SearchAdditionalInfo
import app.search.SearchParams
import app.search2.SearchResult
import com.selbenia.feelqueen.domain.entity.search_params.SortBy
import io.reactivex.Single

/** Implemented by app.repository.SearchRepositoryImpl. */
interface SearchService {
    fun searchNearbyPaged(categoryId: Int, query: String, radius: Double?, lat: Double?): Single<FoundSalon>
    fun listSearchHistory(): ArrayList<Int>
    fun searchSortedPaged(limit: Int, page: Int, sortSkillId: SortBy, lat: Double?, lng: Double?, radius: Int?, minMinutes: Int?, searchText: String, city: String?, date: String?, serviceFilter: String?, serviceFilterValue: String?, age: List<Int>, skillIds: List<Int>, alwaysAvailable: Boolean, phone: Boolean): Single<List<FoundSalon>>
    fun removeSearchIds(ids: List<Int>)
    fun getSearchSettings(): SearchParams
    fun searchSorted(limit: Int, page: Int, sortSkillId: SortBy, lat: Double?, lng: Double?, radius: Int?, minMinutes: Int?, searchText: String, city: String?, date: String?, serviceFilter: String?, serviceFilterValue: String?, age: List<Int>, skillIds: List<Int>, alwaysAvailable: Boolean, phone: Boolean): Single<List<FoundMaster>>
    fun searchNearby(categoryId: Int, query: String?, lat: Double?, lng: Double?): Single<FoundMaster>
    fun deleteSearchTerm(countryDetails: String)
    fun applySearchFilter(info: SearchAdditionalInfo)
    fun suggestTerms(query: String): Single<SearchResult>
    fun saveSearchFilter(metroStation: MetroStation)
    fun searchUsers(query: String, city: String): Single<ArrayList<FoundMaster>>
    fun searchTags(query: String, city: String): Single<ArrayList<FoundSalon>>
    fun saveSearchTerm(city: String)
    fun clearSearchTerm(date: String)
    fun searchAll(query: String, city: String?, date: String?, serviceFilter: String?, alwaysAvailable: Boolean, serviceFilterValue: String?, radius: Int?, skills: List<Int>, lat: Double?, lng: Double?, minMinutes: Int?, phone: Boolean, age: List<String>, page: Int): Single<List<FoundCoordination>>

    /** The search filter's single settings; null clears each. */
    fun saveMetroStation(station: MetroStation?)
    fun saveDate(date: String?)
    fun saveCity(city: String?)
    fun saveCountryDetails(details: String?)

    /** A found master or salon with the searched skills, as the map's details show it. */
    fun getUser(id: Int, skills: String?, lat: Double?, lng: Double?): Single<FoundMaster>
    fun getSalon(id: Int, skills: String?, lat: Double?, lng: Double?): Single<FoundSalon>

    /** The top salons and masters of a city (and country), as the main screen lists them. */
    fun searchSalons(city: String?, country: String?): Single<ArrayList<FoundSalon>>
    fun searchMasters(city: String?, country: String?): Single<ArrayList<FoundMaster>>

    /** The recently searched skill ids (newest first), under the names the skill search uses. */
    val serviceIds: ArrayList<Int>
        get() = listSearchHistory()

    fun saveSearchIds(ids: List<Int>) = removeSearchIds(ids)

    /** The search city and date, under the names the main search sets them by. */
    fun setCity(city: String?) = saveCity(city)
    fun setDate(date: String?) = saveDate(date)
}
