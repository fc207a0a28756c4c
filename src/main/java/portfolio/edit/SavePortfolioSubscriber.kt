package portfolio.edit

import app.portfolio.model.Portfolio
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import observer.ViewCallbackObserver
import io.reactivex.disposables.Disposable

class SavePortfolioSubscriber(private val presenter: PortfolioPresenterImpl<PortfolioEditContract>, resources: ResourceProvider, view: PortfolioEditContract
) : ViewCallbackObserver<Portfolio>(resources, view) {
    override fun onSubscribe(d: Disposable) {
        // Registers the subscription with the presenter's disposables, so it is disposed together
        // with them.
        presenter.disposables.add(d)
    }

    override fun onNext(t: Portfolio) {
        // The view state returns to DIALOG on success and on error alike.
        presenter.setViewState(ViewState.DIALOG)
        presenter.apply {
            // The result is cached before the view shows it.
            t.apply { cachePortfolio(this) }
            view?.showPortfolio(t)
        }
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setViewState(ViewState.DIALOG)
        super.showError(error, ex)
    }
}
