/*
 * Maps each salon master to an option with its id, full name and avatar. It marks as selected each
 * one whose id equals the presenter's current masterId.
 */
package booking

import app.domain.salon.SalonMaster
import ui.model.SelectableOption

class ToMasterItemsFunction(val presenter: SchedulePresenter<*>) : (List<SalonMaster>) -> List<SelectableOption> {
    override fun invoke(zalriTix: List<SalonMaster>): List<SelectableOption> {
        return zalriTix.map { salonMaster: SalonMaster -> SelectableOption(salonMaster.id, salonMaster.fullName, salonMaster.avatar, salonMaster.id == presenter.masterId) }
    }

}
