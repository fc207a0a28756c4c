/*
 * Turns the text typed in the city search into lookups for cities in the chosen country, and keeps
 * the starting search text for the view. searchCities builds one long-lived chain on a
 * BehaviorSubject and pushes each trimmed query into it. The chain waits for typing to pause,
 * skips repeated queries and runs the lookup for the newest query only. The country is read when
 * each lookup starts, so setCountry affects later lookups.
 */
package search2

import app.base.BasePresenter2
import app.booking.EventAlarmUseCase
import app.country.Country as Country2
import app.resources.ResourceProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SearchPresenterImpl<T : CitySearchView> @Inject constructor(
    val repository: EventAlarmUseCase,
    private val resourceManager: ResourceProvider
) : BasePresenter2<T>(repository, resourceManager), SearchPresenter<T> {

    /**
     * Entry point of the query chain; it is rebuilt whenever it has no subscriber.
     */
    private var querySubject: BehaviorSubject<String>? = null

    var country: Country2? = null
        private set
    /**
     * Set only through setSearchText, so restoreSearchText always writes back that value, not
     * later typed text.
     */
    private var searchText: String? = null

    override fun setCountry(country: Country2?) {
        this.country = country
    }

    override fun restoreSearchText() {
        view?.setSearchText(searchText)
        view?.setClearButtonVisible(!searchText.isNullOrEmpty())
    }

    override fun setSearchText(text: String?) {
        searchText = text
    }

    @Suppress("UNCHECKED_CAST")
    override fun searchCities(text: String) {
        view?.setClearButtonVisible(text.isNotEmpty())
        var query: CharSequence = text
        query = query.trim().toString()
        // For a blank query, for example "   ", clearing the disposables also ends the
        // subscription to the subject, so the next non-blank query builds a new chain.
        if (query.isBlank()) {
            disposables.clear()
            view?.hideDialog()
            view?.setListVisible(false)
            return
        }
        // The query chain is built only when there is no subject yet or nothing is subscribed to
        // it.
        if (querySubject == null || !querySubject!!.hasObservers()) {
            querySubject = BehaviorSubject.create()
            // The subject emits only after 700 ms without a new query. A query equal to the last
            // one, such as "Rome" after "Rome " is trimmed, is dropped. switchMap cancels a
            // running lookup when a newer query arrives.
            querySubject
                ?.debounce(700, TimeUnit.MILLISECONDS)
                ?.distinctUntilChanged()
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnEach(SearchLoadingHandler(this as SearchPresenterImpl<CitySearchView>))
                ?.switchMap(SearchQueryFunction(this as SearchPresenterImpl<CitySearchView>)
                    )
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    SearchObserver(
                        this as SearchPresenterImpl<CitySearchView>,
                        resourceManager,
                        view
                    )
                )
        }
        // query holds the result of toString, so this cast always succeeds.
        querySubject?.onNext(query as String)
    }

}
