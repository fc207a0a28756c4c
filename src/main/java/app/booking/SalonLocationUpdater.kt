/*
 * Writes geocoded coordinates into the held location request as strings, then loads the profile's
 * skills and events with that request.
 */
package app.booking

import app.geocode.Location2
import app.domain.location.LocationAddress
import app.domain.master.Profile
import io.reactivex.Single
import app.domain.master.Master

class SalonLocationUpdater(
	private val locationRequest: LocationAddress,
	private val salonSource: Profile,
	private val masterService: ProfileRepository
) :
	(Location2) -> Single<Master> {

	override fun invoke(coordinates: Location2): Single<Master> {
		// The request is changed in place, so any later use of the same object sees these
		// coordinates.
		locationRequest.lat = coordinates.lat.toString()
		locationRequest.lng = coordinates.lng.toString()
		return masterService.loadSkillsAndEvents(salonSource, locationRequest)
	}
}
