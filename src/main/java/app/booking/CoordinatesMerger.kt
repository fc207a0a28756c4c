package app.booking

import app.domain.master.Master
import app.domain.event.Salon
import app.found.FoundServiceProviders

/**
 * Combines three results into one FoundServiceProviders, passing the lists as given without
 * checks.
 */
class CoordinatesMerger: Function3<List<Long>, List<Master>, List<Salon>, FoundServiceProviders> {
    override fun invoke(coordinates: List<Long>, masters: List<Master>, salons: List<Salon>): FoundServiceProviders {
        return FoundServiceProviders(coordinates, masters, salons)
    }

    companion object {
        // shared instance, the merger keeps no state
        @JvmField
        val INSTANCE = CoordinatesMerger()
    }
}
