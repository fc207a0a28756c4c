/*
 * Passes the event's skills and the master's categoriesWithSkills to applySkills, then returns the
 * very same pair object for chaining.
 */
package app.event2

import app.domain.event.Event2
import app.domain.master.Master
import app.util.applySkills

object PairStateUpdater : (Pair<Master, Event2>) -> Pair<Master, Event2> {
    override fun invoke(pair: Pair<Master, Event2>): Pair<Master, Event2> {
        applySkills(pair.first.categoriesWithSkills, pair.second.skills)
        return pair
    }
}
