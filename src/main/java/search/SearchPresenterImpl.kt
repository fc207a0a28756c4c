/*
 * Runs debounced metro line searches. The first call builds an Rx pipeline fed by a relay, and
 * later calls only push queries into it. Results reach SearchSubscriber on the main thread.
 */
package search

import app.base.BasePresenter2
import app.booking.AppRepository
import app.booking.FunctionAdapter2
import app.categories.ResultDispatcher
import app.resources.ResourceProvider
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.jakewharton.rxrelay2.BehaviorRelay

class SearchPresenterImpl<T : SearchView> @Inject constructor(
    val repository: AppRepository,
    val resManager: ResourceProvider
) : BasePresenter2<T>(null, resManager), SearchPresenter<T> {

    /**
     * QueryMapper reads this on each fetch, so a new city applies only from the next query.
     */
    @set:JvmName("assignCity")
    var city: String? = null

    /**
     * Null until the first search; after that it holds a value, and later queries go straight into
     * it.
     */
    var queryRelay: BehaviorRelay<String>? = null

    override fun search(query: String) {
        // Trim the query and upper-case its first letter.
        val trimmed = query.trim()
        // Example: "  red line " becomes "Red line"; blank input becomes "".
        val lower = if (trimmed.isEmpty()) "" else trimmed[0].uppercaseChar() + trimmed.substring(1)
        val relay = queryRelay
        if (relay != null && relay.hasValue()) {
            queryRelay?.accept(lower)
        } else {
            val copy2 = BehaviorRelay.create<String>()
            queryRelay = copy2
            // Typing a, ar and arb within 500 ms of each other searches only "Arb", and a query
            // equal to the previous one is dropped.
            val debounced =
                copy2
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
            val errorHandler = ErrorHandler(this)
            val prepared =
                debounced.doOnEach(ResultDispatcher(errorHandler, 15))
                    .observeOn(Schedulers.io())
            val queryMapper = QueryMapper(this)
            // switchMap drops a running fetch when a newer query arrives, so only the latest
            // query's lines reach SearchSubscriber.
            prepared
                .switchMap(FunctionAdapter2(queryMapper, 22))
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(SearchSubscriber(this, resManager, getView()))
            queryRelay?.accept(lower)
        }

    }

    override fun setCity(city: String?) {
        this.city = city
    }

}
