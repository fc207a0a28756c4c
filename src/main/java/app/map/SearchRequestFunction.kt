package app.map

import app.found.FoundServiceProviders
import io.reactivex.Observable
import io.reactivex.functions.Function

/** Each search event starts a full search: the first pages of both kinds with the map's markers. */
class SearchRequestFunction(private val presenter: SearchMapPresenter<*>) : Function<Boolean, Observable<FoundServiceProviders>> {
    override fun apply(event: Boolean): Observable<FoundServiceProviders> =
        presenter.buildSearchRequest(0, 0, true).toObservable()
}
