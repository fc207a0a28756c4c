package app.map

import app.resources.ResourceProvider
import observer.ViewCallbackObserver

/** The searched city's place: kept as the location details, and the map centres on it. */
class CityLocationObserver(
    private val presenter: SearchMapPresenter<*>,
    resources: ResourceProvider,
    view: MapView?
) : ViewCallbackObserver<LocationDetails>(resources, view) {

    override fun onSuccess(details: LocationDetails) {
        presenter.locationDetails = details
        presenter.centerOnDetails()
    }
}
