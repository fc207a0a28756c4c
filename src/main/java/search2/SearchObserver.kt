/*
 * Receives city search results. onSubscribe adds the subscription to the presenter's disposables,
 * so clearing them ends the search chain. A result sets PANEL, shows the list, scrolls it to the
 * top and then replaces its rows. An error restores PANEL before the base class shows the error.
 */
package search2

import app.domain.location.CityItem
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import io.reactivex.disposables.Disposable
import observer.ViewResultObserver

class SearchObserver(
    private val presenter: SearchPresenterImpl<CitySearchView>,
    resources: ResourceProvider,
    view: CitySearchView?
) : ViewResultObserver<List<CityItem>>(resources, view) {

    override fun onSubscribe(d: Disposable) {
        presenter.disposables.add(d)
    }

    override fun onSuccess(t: List<CityItem>) {
        presenter.setState(ViewState.PANEL)
        presenter.view?.setListVisible(true)
        presenter.view?.scrollToTop()
        presenter.view?.showCities(t)
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.setState(ViewState.PANEL)
        super.showError(error, ex)
    }

}
