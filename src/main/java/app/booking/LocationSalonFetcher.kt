/*
 * Copies a geocoded location's coordinates into the address model as strings and sets the address
 * visibility. It then sends the updated address, maps the outcome, and replaces any failure with a
 * fallback value.
 */
package app.booking

import app.domain.location.LocationAddress
import app.domain.master.Master
import app.geocode.Location2
import io.reactivex.Single

internal class LocationSalonFetcher(private val locationModel: LocationAddress, val presenter: ProfileRepository, val master: Master) : (Location2) -> Single<*> {
    override fun invoke(location: Location2): Single<*> {
        locationModel.lat = location.lat.toString()
        locationModel.lng = location.lng.toString()
        // A null profile or a null answer counts as not working from home, so the address stays
        // visible.
        val isAddressVisible = master.profile?.isWorkFromHome() != true
        presenter.applyAddressVisibility(locationModel, isAddressVisible)
        return presenter.locationRepository.updateLocation(locationModel)
            .map(LocationUpdateMapper(1, presenter, locationModel))
            .onErrorReturn(UpdateErrorFallback(1))
    }
}
