/*
 * Presenter contract the search fragment calls for typed queries, voice results, clearing and
 * paging.
 */
package paging

import app.mvp.view.BasePresenter
import app.mvp.view.BaseView

interface SearchPresenter<T : BaseView?> : BasePresenter<T> {

    fun onQueryChanged(query: String?)

    fun onVoiceResult(result: String?)

    fun clearSearch()

    fun loadNextPage()
}
