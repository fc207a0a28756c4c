package portfolio.edit

import app.portfolio.model.Portfolio
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.exceptions.UpdateMasterPortfolioException
import observer.ViewCallbackObserver
import io.reactivex.disposables.Disposable

class UpdatePortfolioSubscriber(private val presenter: PortfolioPresenterImpl<PortfolioEditContract>, resources: ResourceProvider, view: PortfolioEditContract
) : ViewCallbackObserver<Portfolio>(resources, view) {
    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }

    override fun onNext(t: Portfolio) {
        presenter.apply {
            // DIALOG is set before caching and display. The error path sets it too.
            setViewState(ViewState.DIALOG)
            t.apply { cachePortfolio(this) }
            view?.showPortfolio(t)
        }
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setViewState(ViewState.DIALOG)
        // This exception gets an informational message instead of the generic error handling in
        // ViewCallbackObserver.
        if (ex is UpdateMasterPortfolioException) {
            presenter.view?.showInfo(presenter.messages.getUpdateMasterPortfolioMessage())
        } else {
            super.showError(error, ex)
        }
    }
}
