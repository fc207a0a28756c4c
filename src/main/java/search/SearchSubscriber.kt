/*
 * Sits at the end of the search pipeline. It registers its subscription in the presenter's
 * disposables. On each result list it stops the progress wheel, scrolls to the top, and shows
 * either the list or the empty message.
 */
package search

import app.domain.location.MetroLine
import app.resources.ResourceProvider
import io.reactivex.disposables.Disposable
import observer.ViewResultObserver

class SearchSubscriber(
    val presenter: SearchPresenterImpl<*>,
    resources: ResourceProvider,
    view: SearchView?
) : ViewResultObserver<List<MetroLine>>(resources, view) {

    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }

    override fun onSuccess(results: List<MetroLine>) {
        presenter.getView()?.onFinish()
        presenter.getView()?.scrollToTop()
        presenter.getView()?.showResults(results)
        // Exactly one of the two is visible: an empty result shows only the message.
        presenter.getView()?.setListVisible(!results.isEmpty())
        presenter.getView()?.setEmptyVisible(results.isEmpty())
    }

    override fun onError(e: Throwable) {
        presenter.getView()?.onFinish()
        super.onError(e)
    }

}
