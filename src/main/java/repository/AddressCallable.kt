package repository

import android.location.Location
import app.map.SearchMapPresenter
import java.util.concurrent.Callable

/** The "latitude,longitude" text a location is reverse-geocoded by (the map search's form, kind 2). */
class AddressCallable(private val kind: Int, private val presenter: SearchMapPresenter<*>, private val location: Location) : Callable<String> {
    override fun call(): String = "${location.latitude},${location.longitude}"
}
