/*
 * Saves the loaded masters as the presenter's salons, then maps each to a record of its id and
 * first name, using an empty string when the name is null.
 */
package app.calendar2

import app.domain.salon.SalonMaster
import adapter.MasterRecord

internal class MasterMapper(private val presenter: CalendarPresenter2<*>) :
    (List<SalonMaster>) -> List<MasterRecord>
{
    override operator fun invoke(masters: List<SalonMaster>): List<MasterRecord>
    {
        presenter.salons = masters
        return masters.map {
            MasterRecord(it.id, it.firstName ?: "")
        }
    }
}
