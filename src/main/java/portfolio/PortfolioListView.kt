/*
 * View driven by PortfolioPresenter. It receives the loaded portfolio images and switches the
 * loading, list and empty-state visibility.
 */
package portfolio

import app.mvp.view.BaseView
import app.portfolio.model.PortfolioImageInfo

interface PortfolioListView : BaseView {
    fun showPortfolios(items: List<PortfolioImageInfo>)
    fun setLoading(value: Boolean)
    fun setListVisible(value: Boolean)
    fun setEmptyState(value: Boolean)
}
