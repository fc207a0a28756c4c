/*
 * Adds a text search and a city setting to the base presenter contract.
 */
package search

import app.base.BasePresenter
import app.mvp.view.BaseView

interface SearchPresenter<T : BaseView> : BasePresenter<T> {
    fun search(query: String)
    fun setCity(city: String?)
}
