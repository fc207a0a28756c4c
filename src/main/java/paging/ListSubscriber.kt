/*
 * Receives each page list from the search stream and registers its subscription in the presenter's
 * disposables, so clearing them cancels the search. On success it passes false to appendItems,
 * which clears the list before adding. On error it sets PANEL and progress before the base report.
 */
package paging

import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import io.reactivex.disposables.Disposable
import observer.ViewResultObserver

class ListSubscriber<Z>(val presenter: PagedListPresenter<*, Z>, resManager: ResourceProvider, view: PagedListView<Z>?) : ViewResultObserver<List<Z>>(resManager, view) {

    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(ViewState.PANEL)
        presenter.getView()?.setProgressVisible(true)
        super.showError(error, ex)
    }

    override fun onSuccess(t: List<Z>) {
        presenter.setState(ViewState.PANEL)
        presenter.appendItems(t, false)
    }
}
