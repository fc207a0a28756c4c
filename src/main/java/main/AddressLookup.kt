/*
 * Resolves an address pair for one fixed location: if both lines are non-blank the pair is emitted
 * unchanged, otherwise the presenter's repositories reverse-geocode the location instead.
 */
package main

import android.location.Location
import java.util.concurrent.Callable
import io.reactivex.Single

class AddressLookup(
        private val presenter: SearchPresenter<*>,
        private val location: Location) : (Pair<String?, String?>) -> Single<Pair<String?, String?>> {

    override fun invoke(pair: Pair<String?, String?>): Single<Pair<String?, String?>> {

        val addressLine0 = pair.first
        val addressLine1 = pair.second
        //now we check if address info is valid
        return if (addressLine0 != null && !addressLine0.isBlank() && addressLine1 != null && !addressLine1.isBlank())
            Single.fromCallable(Callable { pair })
        else
            presenter.repositories.reverseGeocode(location.latitude.toString() + "," + location.longitude)
    }
}
