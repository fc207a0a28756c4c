package search

import app.base.BasePresenter2
import app.booking.AppRepository
import app.booking.FunctionAdapter2
import app.categories.ResultDispatcher
import app.resources.ResourceProvider
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SearchPresenterImpl<T : SearchView> @Inject constructor(
    val repository: AppRepository,
    val resManager: ResourceProvider
) : BasePresenter2<T>(null, resManager), SearchPresenter<T> {

    /**
     * Null when the fragment was created without a city.
     */
    var city: String? = null

    var queryRelay: uj.a_2<String>? = null

    override fun search(query: String) {
        // Trim the query and upper-case its first letter.
        val trimmed = query.trim()
        // "  moscow " becomes "Moscow"; a blank query becomes "".
        val lower = if (trimmed.isEmpty()) "" else trimmed[0].uppercaseChar() + trimmed.substring(1)
        val relay = queryRelay
        // The existing relay is reused while q() holds; otherwise a new relay and chain are built.
        if (relay != null && relay.q()) {
            queryRelay?.e(lower)
        } else {
            val copy2 = uj.a_2.p<String>()
            queryRelay = copy2
            val debounced =
                copy2
                    .g(500, TimeUnit.MILLISECONDS)
                    .h()
                    .l(cl.a_2.a())
            val errorHandler = ErrorHandler(this)
            val prepared =
                debounced.i(ResultDispatcher(errorHandler, 15))
                    .l(sl.a_2.c)
            val queryMapper = QueryMapper(this)
            prepared
                .n(FunctionAdapter2(queryMapper, 22))
                ?.l(cl.a_2.a())
                ?.d(SearchSubscriber(this, resManager, getView()))
            // Emitted only after the chain above is subscribed, so this first query goes through
            // the new chain.
            queryRelay?.e(lower)
        }

    }

    override fun setCity(city: String?) {
        this.city = city
    }

}
