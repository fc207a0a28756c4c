package geo

import app.map.LocationDetails
import app.map.SearchMapPresenter
import java.util.concurrent.Callable

/** The location details found last (from the device's location), or empty ones (the map search's form, kind 10). */
class DetectedLocationCallable(private val kind: Int, private val presenter: SearchMapPresenter<*>) : Callable<LocationDetails> {
    override fun call(): LocationDetails = presenter.locationDetails ?: LocationDetails()
}
