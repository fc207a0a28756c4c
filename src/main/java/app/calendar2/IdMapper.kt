/*
 * Maps salon masters to their ids, keeping list order.
 */
package app.calendar2

import app.domain.salon.SalonMaster

internal object IdMapper : (List<SalonMaster>) -> List<Int>
{
    override operator fun invoke(masters: List<SalonMaster>): List<Int>
    {
        return masters.map { it.id }
    }
}
