package feature.search

import app.mvp.view.BaseView
import paging.SearchPresenter as PagedSearchPresenter

/**
 * MVP presenter for the search list. Extends [PagedSearchPresenter] so the base fragment can drive
 * search queries. Use [setClientsMode] to switch the search to clients.
 */
interface SearchPresenter<T : BaseView> : PagedSearchPresenter<T> {

    /** Sets whether the search looks up clients. */
    fun setClientsMode(isClients: Boolean)
}
