package search2

import app.domain.location.CityItem
import io.reactivex.Observable

/**
 * Maps a query to a city lookup. The country's short code is read for each call and is null when
 * no country is set. The lookup is turned into an Observable for switchMap.
 */
class SearchQueryFunction(private val presenter: SearchPresenterImpl<CitySearchView>) :
    (String) -> Observable<List<CityItem>> {
    override fun invoke(v: String): Observable<List<CityItem>> =
        presenter.repository
            .getCities(v, presenter.country?.shortCode)
            .toObservable()
}
