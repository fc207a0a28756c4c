/*
 * Builds LocationDetails that carries only the given locality as city, with empty country fields
 * and no coordinates.
 */
package app.map

import java.util.concurrent.Callable

class LocationDetailsCallable(private val presenter: SearchMapPresenter<MapView>, private val locality: String?, private val country: String?) : Callable<LocationDetails> {
    override fun call(): LocationDetails {
        locality?.let { it.isBlank() }
        return LocationDetails("", "", locality, null)
    }
}
