/*
 * Callable that AdvertRepository.searchAdverts wraps in Single.fromCallable, so the dbManager
 * advert query runs only when that Single is subscribed.
 */
package app.repository

import app.advert.Advert
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import java.util.concurrent.Callable

class SearchAdvertsCall(
    private val repository: AdvertRepository,
    private val option: AdvertOption?,
    private val hasFilter: Boolean?,
    private val includeClosed: Boolean,
    private val onlyFree: Boolean,
    private val pageSize: Int?,
    private val pageIndex: Int,
    private val sortOrder: Int
) : Callable<List<Advert>> {
    override fun call(): List<Advert> {
        // A null hasFilter is passed as false, so an unset filter and false give the same query.
        return repository.dbManager.queryAdverts(
            option, hasFilter ?: false, includeClosed, onlyFree, pageSize, pageIndex, sortOrder
        )
    }
}
