/*
 * Receives the metro stations loaded for a city and shows or hides the view's metro search; any
 * error hides it.
 */
package ui.search

import app.domain.location.MetroStation
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class MetroStationsSubscriber(
        val presenter: SearchPresenter<*>,
        private val cityKey: String?,
        resources: ResourceProvider,
        viewReference: SearchView?
) : ViewCallbackObserver<List<MetroStation>>(resources, viewReference) {

    override fun onSuccess(t: List<MetroStation>) {
        // Skips results for a city that is no longer the presenter's query, so a late response
        // cannot toggle metro search for the wrong city.
        if (presenter.query == cityKey) {
            presenter.getView()?.setSearchEnabled(t.isNotEmpty())
        }
    }

    override fun showError(error: String, ex: Throwable) {
        presenter.getView()?.setSearchEnabled(false)
    }
}
