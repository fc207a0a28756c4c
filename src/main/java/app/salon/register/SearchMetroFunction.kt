/*
 * Turns a typed query into a metro station search. The presenter localizes the query and the
 * search runs off the main thread. Any error is replaced by a value from MultiTaskHandler, so the
 * Observable emits rather than fails.
 */
package app.salon.register

import app.async.MultiTaskHandler
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import app.domain.location.MetroLine

class SearchMetroFunction(
    private val view: RegisterSalonPresenter<*>
) : (String) -> Observable<List<MetroLine>> {
    override fun invoke(t: String): Observable<List<MetroLine>> {
        val query = view.localizeAddress(t)
        val stations = view.salonRepository.metroRepository.searchMetro(query, null, false)
            .subscribeOn(Schedulers.io())
            .subscribeOn(Schedulers.newThread())
        return stations.onErrorReturn { MultiTaskHandler(4).apply(it) as List<MetroLine> }.toObservable()
    }
}
