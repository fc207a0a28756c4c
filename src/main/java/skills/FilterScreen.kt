/*
 * Declares the display calls that the skill-list presenter and its observers make on the screen.
 * These cover loading and refresh indicators, dialogs, paging, the selected category and filters,
 * the price range, titles and the product list with its currency.
 */
package skills

import app.mvp.view.BaseView
import com.selbenia.feelqueen.domain.entity.FQCurrency

interface FilterScreen : BaseView {
    fun setFilterEnabled(enable: Boolean)
    fun setLoading(shouldLoad: Boolean)
    fun setRefreshing(refresh: Boolean)
    fun closeDialog()
    fun showContent()
    fun showLoading()
    fun showPageCount(pageCount: Int?, totalCount: Int?)
    fun showPageRange(startIndex: Int?, endIndex: Int?)
    fun showSelectedCategory(categoryId: Int?)
    fun showSelectedFilters(min: Int, max: Int, categoryId: Int?, rating: Double?, order: Int, value: Boolean)
    fun showCategoryCount(categoryId: Int?)
    /**
     * Observers in this package call this with the presenter's categoryItems and currency, after
     * the presenter rebuilds those items from a fetched category list.
     */
    fun showProducts(items: ArrayList<*>, currency: FQCurrency)
    override fun showRetry()
    fun showPage(pageNumber: Int)
    fun hideProgress()
    fun showMessage(message: String)

    /** The further display calls the skills screen answers. */
    fun showRetry5()
    fun showSelectedFilter(position: Int)
    fun updateFilterParams(page: Int, limit: Int, categoryId: Int, foo: Double)
    fun hideDialog2()
    fun showPriceRange(minPrice: Int, maxPrice: Int)
    fun showTitle(title: String)
    /**
     * Called after a successful save, following hideProgress, so the host can leave the screen.
     */
    fun onBackRequested()
}
