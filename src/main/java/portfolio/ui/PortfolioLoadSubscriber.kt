/*
 * Handles a successful portfolio load by replacing both presenter lists with the result, split by
 * type, and then publishing them to the view.
 */
package portfolio.ui

import app.portfolio.model.Portfolio
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class PortfolioLoadSubscriber(
    private val presenter: PortfolioGridPresenter<*>, resources: ResourceProvider, view: PortfolioGridView?
) : ViewCallbackObserver<List<Portfolio>>(resources, view) {
    override fun onSuccess(t: List<Portfolio>) {
        // Cleared first because distributeItems only appends.
        presenter.items.clear()
        presenter.workplaceItems.clear()
        presenter.distributeItems(t)
        presenter.publishItems()
    }

    override fun showError(error: String, ex: Throwable) {
    }
}
