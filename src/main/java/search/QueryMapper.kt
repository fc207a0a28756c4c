/*
 * Turns a search string into the repository's metro lines for the presenter's current city. A
 * fetch error is passed to ListFunction(1) through onErrorReturn, and its result is emitted
 * instead.
 */
package search

import app.domain.location.MetroLine
import io.reactivex.Observable
import mappers.ListFunction

class QueryMapper(val presenter: SearchPresenterImpl<*>) : (String) -> Observable<List<MetroLine>> {
    override fun invoke(lower: String): Observable<List<MetroLine>> {
        val single = presenter.repository.fetchWithDefaults(presenter.city, lower)
        return single.onErrorReturn(ListFunction(1))
            .toObservable()
    }
}
