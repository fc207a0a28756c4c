/*
 * Captures the age range, radius, skill ids, city, page and text once, so the same object can be
 * applied to each Location2 a flow emits. invoke turns the location into a LatLng and returns the
 * repository's event request on io.
 */
package app.booking

import app.domain.event.Event2 as Event
import app.geocode.Location2
import app.payment.PaymentType
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

// --- Searches cash-paid events around the given location. ---
class LocationEventsQuery(
    val owner: SearchUseCase,
    val minAge: Int?,
    val maxAge: Int?,
    val radius: Int,
    skillIds: HashSet<String>,
    val city: String?,
    val page: Int?,
    val query: String?
) :
    (Location2) -> Single<Event> {
    /**
     * Typed as Set, so this class only reads the ids it was given.
     */
    val skillIds: Set<String> = skillIds

    override fun invoke(location: Location2): Single<Event> {

        val e = LatLng(location.lat, location.lng)
        // The nulls and the false value fill the parameters this query leaves unset; only the
        // captured fields, the point, the page, the query and CASH are passed.
        val k: Single<Event> = owner.eventsRepository.getEvents(
            minAge,
            maxAge,
            radius,
            skillIds,
            city,
            null,
            e,
            false,
            null,
            null,
            null,
            page,
            query,
            PaymentType.CASH,
            null,
            null,
            null,
            null
        )
            .subscribeOn(Schedulers.io())

        return k

    }
}
