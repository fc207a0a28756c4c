/*
 * Returns the salon-and-event pair unchanged after calling applySkills with the salon's categories
 * and the event's skills. The categories are null when the salon is absent.
 */
package app.event2

import app.domain.event.Event2
import app.domain.salon.SalonDetails
import app.result.Optional
import app.util.applySkills

object PairConsumer : Function1<Pair<Optional<SalonDetails>, Event2>, Pair<Optional<SalonDetails>, Event2>> {
    override fun invoke(it: Pair<Optional<SalonDetails>, Event2>): Pair<Optional<SalonDetails>, Event2> {
        val salonDetails = it.first.value
        val event = it.second
        applySkills(salonDetails?.categoriesWithSkills, event.skills)
        return it
    }
}
