package app.map

import java.util.concurrent.Callable

/** The full address a typed address is geocoded by: the address with its city. */
class AddressLookup(private val presenter: SearchMapPresenter<*>, private val city: String?, private val address: String) : Callable<String> {
    override fun call(): String = if (city.isNullOrBlank()) address else "$address, $city"
}
