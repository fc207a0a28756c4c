package booking

import app.domain.event.Event2
import app.domain.master.User

/**
 * An order the map search builds for a found master or salon: the new event draft that the event
 * screen opens, kept as EventPrefs' temp new event (the same draft the skills panel and the
 * schedule save).
 */
typealias Order = Event2

/** The master the order is for (the full master when the order was built from one). */
val Order.provider: User?
    get() = fullMaster ?: master
