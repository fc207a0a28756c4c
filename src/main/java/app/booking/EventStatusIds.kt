package app.booking

import app.domain.event.Event2
import app.service.EventService
import io.reactivex.Single

// The event service's reads by status, for callers that hold the status ids as numbers.

/** The latest stored change of the events with these status ids. */
fun EventService.lastEventDate(statusIds: List<Int>): String = getLatestUpdateDate(statusIds.map { it.toString() })

/** The salon's events with these status ids, changed since the date (all of them without one). */
@JvmName("getSalonEventsByIds")
fun EventService.getSalonEvents(salonId: Int, statusIds: List<Int>, since: String?): Single<List<Event2>> =
    searchEventsByCategory(salonId, statusIds.map { it.toString() }, since)

/** The master's events with these status ids, changed since the date (all of them without one). */
@JvmName("getMasterEventsByIds")
fun EventService.getMasterEvents(userId: Int, statusIds: List<Int>, since: String?): Single<List<Event2>> =
    searchEventsByTags(userId, statusIds.map { it.toString() }, since)
