package app.calendar2

import java.util.Calendar

/**
 * A free slot of the day schedule: where it starts and ends, and the master whose column it sits
 * in (null on a single-master schedule). toEventItems turns slots into placeholder CalendarEvents.
 */
class EventSlots(val startTime: Calendar, val endTime: Calendar, val masterId: Int?)
