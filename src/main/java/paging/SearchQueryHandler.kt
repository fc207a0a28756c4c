/*
 * Maps a query to its first page: it resets the presenter's totalCount to 0, then calls fetchPage
 * with 0, pageSize and the query.
 */
package paging

import io.reactivex.Observable

class SearchQueryHandler<T>(private val presenterRef: PagedListPresenter<PagedListView<T>, T>): (String) -> Observable<List<T>> {

    override fun invoke(query: String): Observable<List<T>> {
        presenterRef.apply {
            totalCount = 0
            return fetchPage(0, pageSize, query)
        }
    }
}
