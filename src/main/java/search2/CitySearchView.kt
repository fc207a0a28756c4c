/*
 * The calls the presenter uses to update the city search screen.
 */
package search2

import app.domain.location.CityItem
import app.mvp.view.BaseView

interface CitySearchView : BaseView {

    fun showCities(list: List<CityItem>)

    fun setSearchText(text: String?)

    fun scrollToTop()

    fun setListVisible(visible: Boolean)

    fun setClearButtonVisible(visible: Boolean)
}
