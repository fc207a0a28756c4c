/*
 * Asks the fragment's presenter for the next page whenever the endless scroll listener reports
 * that the list end was reached.
 */
package paging

import app.ui.skills.EndlessScrollListener

class SearchLoadMoreListener<T>(private val fragment: BaseSearchFragment<T>) :
    EndlessScrollListener() {

    override fun onLoadMore() {
        fragment.getPresenter().loadNextPage()
    }
}
