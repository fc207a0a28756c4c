package app.repository

import app.api.ApiServices
import app.api.EventJsonWriter as EventJsonFiller
import app.api.RequestBodies
import app.advert.data.AdvertRepository
import app.domain.event.Event2 as Event
import app.service.EventService
import app.payment.PaymentType
import app.prefs.EventPrefs
import app.skills.model.SkillCategory
import app.ui.runSafely
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Named
import org.json.JSONObject

/**
 * database is public so the callables in this package can query it.
 */
class EventRepositoryImpl @Inject constructor(@Named("authorized") private val apiClient: ApiServices, val database: AdvertRepository, eventPrefsManager: EventPrefs): EventService {

    override fun getEvent(master: Int, advert: Int) = apiClient.eventsApi().getUserEvent(master, advert)
    @Suppress("UNCHECKED_CAST")
    override fun getEventIds(master: Int): Single<List<Int>> = Single.fromCallable(TaskCallable(master, 0, this)) as Single<List<Int>>

    override fun searchEventsByTags(master: Int, statuses: List<String>, tagsEvent: String?) = apiClient.eventsApi().getUserEvents(master, statuses, tagsEvent)
    override fun getEventDetail(master: Int, eventId: Int) = apiClient.eventsApi().getSalonEvent(master, eventId)
    override fun getEventTypes(master: Int) = apiClient.events().getNextEvents(master)
    override fun searchEventsByCategory(master: Int, statuses: List<String>, tagsEvent: String?) = apiClient.eventsApi().getSalonEvents(master, statuses, tagsEvent)

    /**
     * Here limit is a Double and is passed into the request body along with employee.
     */
    override fun searchEventsFull(master: Int, event: Int, eventStatus: EventStatus, name: String?, email: String?, country: String?, date: String?, services: Set<String>?, tags: Set<String>?, page: Int?, admin: Int?, employee: Int?, limit: Double?) =
        apiClient.eventsApi().updateSalonEvent(master, event, RequestBodies.createEventUpdateRequest(eventStatus.id, name, email, country, date, services, tags, page, admin, employee, limit))

    /**
     * This builds the same body as searchEventsFull, except employee and limit are always null.
     */
    override fun searchEvents(master: Int, advert: Int, eventStatus: EventStatus, name: String?, email: String?, country: String?, date: String?, services: Set<String>?, tags: Set<String>?, page: Int?, admin: Int?) =
        apiClient.eventsApi().updateUserEvent(master, advert, RequestBodies.createEventUpdateRequest(eventStatus.id, name, email, country, date, services, tags, page, admin, null, null))

    override fun deleteEvent(id: Int) { database.deleteEvent(id) }
    override fun joinTagNames(tagNames: List<String?>): String = database.joinTagNames(tagNames)

    override fun createEvent(payment: Int?, category: Int?, master: Int, category_ids: Set<String>?, date: String, name: String?, note: LatLng, onlineAndOffline: Boolean, announcement: String?, group_note: String?, limit: Int?, card_id: Int?, utcDate: String, paymentType: PaymentType, duration: Int?, price: Double?, lat: Double?, skills: Set<String>?): Single<Event> {
        val json = JSONObject()
        // The filler must run before json.toString() below, since the body is taken from json only
        // afterwards. The LatLng note is split into separate latitude and longitude values.
        runSafely(EventJsonFiller(json, payment, category, master, date, utcDate, category_ids, skills, price, lat, limit, announcement, group_note, paymentType, duration, card_id, name, note.latitude, note.longitude, onlineAndOffline))
        return apiClient.eventsApi().createUserEvent(master, RequestBodies.jsonBody(json.toString()))
    }

    override fun toSummaries(skills: List<SkillCategory>) = database.getEventCategoryList(skills)
    override fun findEvents(query: String?, location: String?): List<Event> = database.findEvents(query, location)
    override fun saveEvents(adverts: List<Event>) { database.saveEvents(adverts) }

    override fun queryEventsByIds(statuses: ArrayList<String>, keywords: String?, notTagNames: String?, orderBy: Int) =
        Single.fromCallable(EventListCallable(this, statuses, keywords, notTagNames, orderBy))

    override fun pageEvents(limit: Int, statuses: List<String?>) = database.getRecentEvents(statuses, limit)
    override fun queryEventsPage(statuses: List<String>, pageSize: Int, orderBy: Int, offset: Int, id: Int) =
        Single.fromCallable(PagedEventListCallable(this, statuses, pageSize, orderBy, offset, id))

    override fun searchEventsByDate(master: Int, advert: Int, eventStatus: EventStatus, name: String?, email: String?, country: String?, date: String?, services: Set<String>?, tags: Set<String>?, page: Int?, admin: Int?, employee: Int?, limit: Double?) =
        apiClient.eventsApi().updateMasterEvent(master, advert, RequestBodies.createEventUpdateRequest(eventStatus.id, name, email, country, date, services, tags, page, admin, employee, limit))

    override fun loadEvent(id: Int): Event = database.getEventById(id)
    override fun countStatuses(statuses: List<EventStatus?>): Int = database.countStatuses(statuses)

    /** With no stored event of these statuses, everything since the epoch is fetched. */
    override fun getLatestUpdateDate(statuses: List<String>): String =
        database.getLatestUpdateDate(statuses) ?: "1970-01-01 00:00:00"

    /** The master's events with the given statuses, changed since the date (all of them without one). */
    fun getMasterEvents(userId: Int, statuses: List<EventStatus>, since: String?): Single<List<Event>> =
        searchEventsByTags(userId, statuses.map { it.idStr }, since)

    /** The salon's events with the given statuses, changed since the date (all of them without one). */
    fun getSalonEvents(salonId: Int, statuses: List<EventStatus>, since: String?): Single<List<Event>> =
        searchEventsByCategory(salonId, statuses.map { it.idStr }, since)

    /** Sets the status of a master's or a salon's event (the PATCH with status_id only). */
    fun setMasterEventStatus(userId: Int, eventId: Int, status: EventStatus) =
        searchEventsByDate(userId, eventId, status, null, null, null, null, null, null, null, null, null, null)

    fun setSalonEventStatus(salonId: Int, eventId: Int, status: EventStatus) =
        searchEventsFull(salonId, eventId, status, null, null, null, null, null, null, null, null, null, null)

    // The status updates above under the names the events list reads: the client's event, the
    // master's and the salon's.
    fun updateEventStatus(userId: Int, eventId: Int, status: EventStatus, name: String?, email: String?, country: String?, date: String?, services: Set<String>?, tags: Set<String>?, page: Int?, admin: Int?) =
        searchEvents(userId, eventId, status, name, email, country, date, services, tags, page, admin)

    fun changeUserEventStatus(userId: Int, eventId: Int, status: EventStatus) =
        searchEventsByDate(userId, eventId, status, null, null, null, null, null, null, null, null, null, null)

    fun changeSalonEventStatus(salonId: Int, eventId: Int, status: EventStatus) =
        searchEventsFull(salonId, eventId, status, null, null, null, null, null, null, null, null, null, null)

    /** The date of the latest stored event with one of the given statuses, or null when none is stored. */
    fun getLastEventDate(statuses: List<EventStatus>): String? =
        database.getRecentEvents(statuses.map { it.id.toString() }, 1).firstOrNull()?.date

    /** One page of the stored events of these statuses that involve the user [clientId], as the client card lists them. */
    @Suppress("UNCHECKED_CAST")
    fun searchEvents(statuses: List<EventStatus>, clientId: Int, orderBy: Int, offset: Int, pageSize: Int): Single<List<Event>> =
        queryEventsPage(statuses.map { it.idStr }, pageSize, orderBy, offset, clientId).map { it as List<Event> }

    /** The stored event with this id, or null when none is stored. */
    fun getEventById(id: Int): Event? = database.getEventById(id)

    // No-op, like SalonRepositoryImpl.clear: the events are kept in the store and read afresh.
    fun reset() {}
}
