package app.booking.ui

import app.domain.event.Event2
import app.domain.master.User

/** Builds the unsaved event the calendar fills in when a time is picked. */
object EventFactory {
    /** A new pending event (id 0, not yet on the server) for master, or without one. */
    fun newEvent(master: User? = null): Event2 = Event2(master = master)
}
