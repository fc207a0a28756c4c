package app.service

import app.domain.event.Event2
import app.payment.PaymentType
import app.skills.model.SkillCategory
import com.google.android.gms.maps.model.LatLng
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import io.reactivex.Single

/** Implemented by app.repository.EventRepositoryImpl. */
interface EventService {
    fun getEvent(master: Int, advert: Int): Single<Event2>
    fun getEventIds(master: Int): Single<List<Int>>
    fun searchEventsByTags(master: Int, statuses: List<String>, tagsEvent: String?): Single<List<Event2>>
    fun getEventDetail(master: Int, eventId: Int): Single<Event2>
    fun getEventTypes(master: Int): Single<List<Event2>>
    fun searchEventsByCategory(master: Int, statuses: List<String>, tagsEvent: String?): Single<List<Event2>>
    fun searchEventsFull(master: Int, event: Int, eventStatus: EventStatus, name: String?, email: String?, country: String?, date: String?, services: Set<String>?, tags: Set<String>?, page: Int?, admin: Int?, employee: Int?, limit: Double?): Single<Event2>
    fun searchEvents(master: Int, advert: Int, eventStatus: EventStatus, name: String?, email: String?, country: String?, date: String?, services: Set<String>?, tags: Set<String>?, page: Int?, admin: Int?): Single<Event2>
    fun deleteEvent(id: Int)
    fun joinTagNames(tagNames: List<String?>): String
    fun createEvent(payment: Int?, category: Int?, master: Int, category_ids: Set<String>?, date: String, name: String?, note: LatLng, onlineAndOffline: Boolean, announcement: String?, group_note: String?, limit: Int?, card_id: Int?, utcDate: String, paymentType: PaymentType, duration: Int?, price: Double?, lat: Double?, skills: Set<String>?): Single<Event2>
    fun toSummaries(skills: List<SkillCategory>): List<SkillCategory>?
    fun findEvents(query: String?, location: String?): List<Event2>
    fun saveEvents(adverts: List<Event2>)
    fun queryEventsByIds(statuses: ArrayList<String>, keywords: String?, notTagNames: String?, orderBy: Int): Single<Any>
    fun pageEvents(limit: Int, statuses: List<String?>): List<Event2>?
    fun queryEventsPage(statuses: List<String>, pageSize: Int, orderBy: Int, offset: Int, id: Int): Single<Any>
    fun searchEventsByDate(master: Int, advert: Int, eventStatus: EventStatus, name: String?, email: String?, country: String?, date: String?, services: Set<String>?, tags: Set<String>?, page: Int?, admin: Int?, employee: Int?, limit: Double?): Single<Event2>
    fun loadEvent(id: Int): Event2
    fun countStatuses(statuses: List<EventStatus?>): Int
    /** The lastModifiedDateTime to fetch the events of these status ids from: the latest stored change. */
    fun getLatestUpdateDate(statuses: List<String>): String

    /** The stored events with these statuses (status ids, or EventStatus values), newest first. */
    fun getByStatuses(statuses: List<*>): List<Event2> =
        pageEvents(-1, statuses.map { (it as? EventStatus)?.idStr ?: it?.toString() }).orEmpty()

    /** Up to [limit] stored events with these statuses, newest first. */
    fun getEvents(limit: Int, statuses: List<EventStatus>): List<Event2> = pageEvents(limit, statuses.map { it.idStr }).orEmpty()

    /**
     * [createEvent] for the forms that hold the dates and the payment type as optional: a missing
     * date goes as empty, a missing UTC date as the date, a missing payment type as cash.
     */
    fun getEvents(payment: Int?, category: Int?, master: Int, categoryIds: Set<String>?, date: String?, name: String?, note: LatLng,
                  onlineAndOffline: Boolean, announcement: String?, groupNote: String?, limit: Int?, cardId: Int?, utcDate: String?,
                  paymentType: PaymentType?, duration: Int?, price: Double?, lat: Double?, skills: Set<String>?): Single<Event2> =
        createEvent(payment, category, master, categoryIds, date.orEmpty(), name, note, onlineAndOffline, announcement, groupNote, limit,
            cardId, utcDate ?: date.orEmpty(), paymentType ?: PaymentType.CASH, duration, price, lat, skills)
}
