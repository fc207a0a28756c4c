/*
 * Binds every filter except the location at construction, so one configured loader can be mapped
 * over each location a stream emits. Each call returns the repository's Single, with subscription
 * moved to the io scheduler.
 */
package app.booking

import com.google.android.gms.maps.model.LatLng
import app.domain.event.Event2
import app.geocode.Location2
import app.payment.PaymentType
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class EventsByLocationLoader(
    private val eventsUseCase: EventsUseCase,
    private val categoryId: Int?,
    private val salonId: Int?,
    private val page: Int,
    private val searchQuery: String?,
    private val dateFrom: String?,
    private val onlyAvailable: Boolean,
    private val timeFrom: String?,
    private val timeTo: String?,
    private val masterId: Int?,
    private val statuses: Set<String>?,
    private val sortOrder: String?,
    private val paymentType: PaymentType?,
    private val durationMinutes: Int?,
    private val minRating: Double?,
    private val maxRating: Double?,
    private val tags: Set<String>?,
) : Function1<Location2, Single<Event2>> {

    override fun invoke(location: Location2): Single<Event2> {
        // The arguments are ordered differently from the constructor: statuses comes right after
        // page, and the location becomes a LatLng in seventh place. The twelfth argument is always
        // null.
        return eventsUseCase.eventsRepository.getEvents(
            categoryId,
            salonId,
            page,
            statuses,
            searchQuery,
            dateFrom,
            LatLng(location.lat, location.lng),
            onlyAvailable,
            timeFrom,
            timeTo,
            masterId,
            null,
            sortOrder,
            paymentType,
            durationMinutes,
            minRating,
            maxRating,
            tags
        ).subscribeOn(Schedulers.io())
    }
}
