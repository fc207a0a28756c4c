/*
 * Combines the coordinate, master and salon result lists into one FoundServiceProviders, copying
 * each list into a new mutable list so the holder can be changed without touching the caller's
 * lists.
 */
package app.booking

import app.found.FoundServiceProviders
import app.found.FoundCoordination
import app.found.FoundMaster
import app.found.FoundSalon

class CoordinatesMerger: Function3<List<FoundCoordination>, List<FoundMaster>, List<FoundSalon>, FoundServiceProviders> {
    override fun invoke(coordinates: List<FoundCoordination>, masters: List<FoundMaster>, salons: List<FoundSalon>): FoundServiceProviders {
        return FoundServiceProviders(coordinates.toMutableList(), masters.toMutableList(), salons.toMutableList())
    }

    companion object {
        // shared instance, the merger keeps no state
        @JvmField
        val INSTANCE = CoordinatesMerger()
    }
}
