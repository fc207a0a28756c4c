/*
 * Is the display contract the presenter drives, where each setter shows one piece of search state
 * and onSearchParamsChanged signals that the settings were saved.
 */
package ui.search

import app.mvp.view.BaseView
import app.country.CountryLimits
import com.selbenia.feelqueen.domain.entity.search_params.SortBy
import java.time.LocalDateTime

interface SearchView : BaseView {
    fun setCountry(country: CountryLimits)
    fun setRangeText(message: String?)
    fun setQueryText(message: String?)
    fun setOptionEnabled(message: Boolean)
    fun setQueryHint(message: String?)
    fun setPlaceText(message: String?)
    fun onSearchParamsChanged()
    fun setCurrencyBadge(message: String?)
    fun setDateSelected(message: Boolean)
    fun setDateText(message: String?)
    fun setSearchEnabled(message: Boolean)
    fun setStationName(message: String?)
    fun setPriceRange(from: Int, to: Int)
    fun setClearVisible(message: Boolean)
    fun setSelectedOption(message: TitledItem?)
    fun setSortBy(message: SortBy?)
    /**
     * selectedIndex can be -1 when no entry in types matches the current payment option.
     */
    fun setSelectedIndex(selectedIndex: Int, types: ArrayList<TitledItem>)
    fun setDate(date: LocalDateTime?)
}
