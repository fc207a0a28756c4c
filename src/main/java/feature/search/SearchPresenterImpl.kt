package feature.search

import app.booking.RegisterUseCase
import app.domain.master.User
import app.mvp.view.BaseView
import app.resources.ResourceProvider
import paging.PagedListPresenter
import paging.PagedListView
import java.util.concurrent.Callable
import javax.inject.Inject
import io.reactivex.Observable
import io.reactivex.Single

/**
 * MVP presenter for the search list. Extends [PagedListPresenter] to get paging behaviour with
 * page scope 20.
 */
class SearchPresenterImpl @Inject constructor(
    private val repository : RegisterUseCase,
    resourceManager: ResourceProvider,
) : PagedListPresenter<PagedListView<User>, User>
    (resourceManager, pageSize = 20),
    SearchPresenter<PagedListView<User>> {

    /**
     * Defaults to salon search until setClientsMode is called.
     */
    private var isClients: Boolean = false

    /**
     * Splits [query] into words and searches clients or salons, depending on [isClients].
     */
    override fun fetchPage(page: Int, offset: Int, query: String): Observable<List<User>> {
        // The mode is read on every fetch, so a mode change applies from the next page requested.
        val single: Single<List<User>> = if (isClients) {
            // Splits on single spaces only: "a  b" yields ["a", "", "b"], and an empty query
            // yields [""].
            val words = query.split(" ")
            Single.fromCallable(Callable { repository.findClients(words) })
        } else {
            val words = query.split(" ")
            Single.fromCallable(Callable { repository.findSalons(words) })
        }
        return single.toObservable()
    }

    /** Switches the search between salons and clients. */
    override fun setClientsMode(isClients: Boolean) {
        this.isClients = isClients
    }
}
