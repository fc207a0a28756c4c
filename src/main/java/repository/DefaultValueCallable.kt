package repository

import app.map.LocationDetails
import java.util.concurrent.Callable

/** No location known: empty location details (the map search's form, kind 10). */
class DefaultValueCallable(private val kind: Int) : Callable<LocationDetails> {
    override fun call(): LocationDetails = LocationDetails()
}
