package app.service

import io.reactivex.Single
import app.domain.location.MetroLine

/** Implemented by app.repository.ReviewRepository. */
interface NoteService {
    fun findNotes(user: String?, dirty: String?, dirty2: Boolean): Single<List<MetroLine>>
    fun saveNotes(list: List<MetroLine>)
    fun listNotes(dirty: String?): Single<List<MetroLine>>

    /** The stored cities matching [search], under the name the address form reads. */
    fun searchCities(search: String?, refresh: String?, keyword: Boolean): Single<List<MetroLine>> =
        findNotes(search, refresh, keyword)

    /** Metro stations matching query (findNotes under the salon address screen's name). */
    fun searchMetro(query: String?, city: String?, highlight: Boolean): Single<List<MetroLine>> = findNotes(query, city, highlight)

    /** The metro lines fetched from the server at login (listNotes, no city). */
    fun getMasters(city: String?): Single<List<MetroLine>> = listNotes(city)
    /** The names of the cities matching [query], as the profile form suggests them. */
    fun geocodeQuery(query: String?, city: String?, highlight: Boolean): Single<List<String>> =
        searchCities(query, city, highlight).map { cities -> cities.mapNotNull { it.title } }
}
