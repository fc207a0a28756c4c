/*
 * Defers one searchAdverts query on the repository's dbManager until call() runs, passing the
 * three stored arguments unchanged.
 */
package app.repository

import app.domain.location.MetroLine
import java.util.concurrent.Callable

class LoadReviewsCallable(private val loader: ReviewRepository, private val search: String?, private val refresh: String?, private val keyword: Boolean) : Callable<List<MetroLine>> {
    override fun call(): List<MetroLine> {
        return loader.dbManager.searchAdverts(search, refresh, keyword)
    }
}
