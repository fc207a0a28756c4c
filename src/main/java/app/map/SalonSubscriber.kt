/*
 * Observes a single provider load for a salon: on success it resets the presenter state, applies
 * the provider with the optional salon id and selects its marker; on error it shows the base error
 * and resets the state.
 */
package app.map

import app.base.BasePresenter2
import app.found.FoundProvider
import app.resources.ResourceProvider
import observer.ViewCallbackObserver

class SalonSubscriber(
    private val presenter: SearchMapPresenter<MapView>,
    private val salonId: Int?,
    resourceProvider: ResourceProvider, mapView: MapView?
    ) : ViewCallbackObserver<FoundProvider>(
    resourceProvider,
    mapView
) {
    override fun onSuccess(data: FoundProvider) {
        presenter.setState()
        presenter.applyProvider(data, salonId)
        presenter.selectMarker(data)
    }

    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)

        presenter.setState()
    }
}
