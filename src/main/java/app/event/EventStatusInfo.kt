/*
 * Pairs an integer event id with an EventStatus value in one object.
 */
package app.event

import com.selbenia.feelqueen.domain.entity.event.EventStatus

class EventStatusInfo(val eventId: Int, val status: EventStatus)
