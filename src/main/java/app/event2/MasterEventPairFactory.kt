/*
 * A function object that pairs a master with an event, master first, holding both as given.
 */
package app.event2

import app.domain.event.Event2
import app.domain.master.Master

object MasterEventPairFactory : (Master, Event2) -> Pair<Master, Event2> {
    override fun invoke(master: Master, event: Event2): Pair<Master, Event2> {
        return Pair(
            first = master,
            second = event
        )
    }
}
