/*
 * Joins a possibly empty salon result and an event into one pair, the shape that PairConsumer and
 * PanelLoadSubscriber take.
 */
package app.event2

import app.domain.event.Event2
import app.domain.salon.SalonDetails
import app.result.Optional

object SalonEventPairFactory : Function2<Optional<SalonDetails>, Event2, Pair<Optional<SalonDetails>, Event2>> {
    override fun invoke(
        salon: Optional<SalonDetails>,
        event: Event2
    ): Pair<Optional<SalonDetails>, Event2> {
        return Pair(salon, event)
    }
}
