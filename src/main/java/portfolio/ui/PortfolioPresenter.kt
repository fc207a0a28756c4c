/*
 * Defines the presenter contract that MasterPortfolioFragment drives: add requests, item clicks,
 * activity results, dialog callbacks and loading. The fragment sets the provider type and id in
 * onAttach, before it calls loadData from onViewCreated.
 */
package portfolio.ui

import app.base.BasePresenter
import app.mvp.view.BaseView
import app.portfolio.model.Portfolio
import app.search2.ResultKind as PanelType

interface PortfolioPresenter<T : BaseView> : BasePresenter<T> {
    fun onAddWorkplaceRequested()
    fun onAddPortfolioRequested()
    fun onPortfolioItemClicked(index: Int)
    fun onWorkplaceItemClicked(index: Int)
    fun onPortfolioPicked(portfolio: Portfolio?)
    fun onPortfolioSaved(portfolio: Portfolio?)
    fun onEditCancelled()
    fun createPortfolio()
    fun loadMorePortfolios()
    fun loadData()
    fun retry()
    fun setServiceProviderType(panelType: PanelType)
    fun setServiceProviderId(id: Int?)
}
