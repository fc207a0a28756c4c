/*
 * Receives the outcome of a portfolio load on behalf of a PortfolioGridPresenter: a failure resets
 * the panel state and toggles the saving and loading views, and a success refills the presenter's
 * portfolio and workplace lists from the loaded values and publishes them to the view.
 */
package portfolio.ui

import app.portfolio.model.Portfolio
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import observer.ViewCallbackObserver

class PortfolioLoadCallback(
    private val presenter: PortfolioGridPresenter<*>,
    resources: ResourceProvider,
    view: PortfolioGridView?
) : ViewCallbackObserver<List<Portfolio>>(resources, view) {

    override fun showError(message: String, throwable: Throwable) {
        presenter.setState(ViewState.PANEL)
        presenter.view?.setSaving(false)
        presenter.view?.setLoading(true)
    }

    override fun onSuccess(value: List<Portfolio>) {
        presenter.setState(ViewState.PANEL)
        // Both lists are cleared first so that a reload replaces the earlier items instead of
        // appending to them.
        presenter.items.clear()
        presenter.workplaceItems.clear()
        presenter.distributeItems(value)
        presenter.view?.setSaving(true)
        presenter.publishItems()
        // For the provider's own view, a second load follows, mapped through PortfolioListUpdater
        // and delivered on the main thread.
        if (presenter.isSelfView) {
            presenter.loadItems()
                .map(PortfolioListUpdater(presenter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    PortfolioLoadSubscriber(
                        presenter,
                        presenter.resManager,
                        presenter.view
                    )
                )
        }
    }
}
