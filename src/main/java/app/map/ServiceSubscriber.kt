/*
 * Observes searched details for a salon service: on success it finishes the view, builds an order
 * from the event categories and salon, and hands it with the supported skills string to the
 * presenter as a salon result.
 */
package app.map

import app.base.BasePresenter2
import app.booking.DataRepository
import app.resources.ResourceProvider
import app.search2.ResultKind
import observer.ViewCallbackObserver

class ServiceSubscriber (
    private val presenter: SearchMapPresenter<MapView>,
    resourceProvider: ResourceProvider, mapView: MapView?
    ) : ViewCallbackObserver<DataRepository.SearchedDetails>(
    resourceProvider,
    mapView
) {
    override fun onSuccess(data: DataRepository.SearchedDetails) {
        presenter.view?.onFinish()

        val order = presenter.buildOrder(eventCategories = data.eventCategories, salon = data.salon)

        presenter.onOrderReceived(order, data.supportedSkillsStr, ResultKind.SALON)
    }

    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)

        // On failure no order is built; the presenter state is reset after the base error shows.
        presenter.setState()
    }
}
