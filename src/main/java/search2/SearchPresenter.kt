/*
 * Contract for a presenter that holds a country and a search text and runs city searches.
 */
package search2

import app.base.BasePresenter
import app.country.Country as Country2
import app.mvp.view.BaseView

interface SearchPresenter<T : BaseView> : BasePresenter<T> {

    fun setCountry(country: Country2?)

    fun restoreSearchText()

    fun setSearchText(text: String?)

    fun searchCities(newText: String)
}
