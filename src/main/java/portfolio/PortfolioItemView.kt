/*
 * Presenter contract for portfolio lists: set an id, then load the portfolios for it.
 */
package portfolio

import app.base.BasePresenter
import app.mvp.view.BaseView

interface PortfolioItemView<T : BaseView> : BasePresenter<T> {
    fun setSelectedId(id: Int)
    fun loadPortfolios()
}
