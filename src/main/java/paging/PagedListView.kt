/*
 * Declares the list screen PagedListPresenter updates: showing the whole list, ranged inserts for
 * later pages, indicator toggles and the query text.
 */
package paging

import app.mvp.view.BaseView

interface PagedListView<Z> : BaseView {
    fun showItems(items: List<Z>?)

    fun setEmptyVisible(visible: Boolean)

    fun clearItems()

    fun notifyItemsRangeInserted(positionStart: Int, itemCount: Int)

    fun setLoadingVisible(visible: Boolean)

    fun setQuery(query: String)

    fun setProgressVisible(visible: Boolean)
}
