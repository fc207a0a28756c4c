package app.map

import app.resources.ResourceProvider
import observer.ViewCallbackObserver

/** The place of the last known location (or none): kept as the location details, then the search runs. */
class LocationObserver(
    private val presenter: SearchMapPresenter<*>,
    resources: ResourceProvider,
    view: MapView?
) : ViewCallbackObserver<Any?>(resources, view) {

    override fun onSuccess(result: Any?) {
        (result as? LocationDetails)?.let { presenter.locationDetails = it }
        presenter.search()
    }

    override fun showError(error: String, ex: Throwable) {
        super.showError(error, ex)
        presenter.search()
    }
}
