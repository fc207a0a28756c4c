/*
 * Callback object that asks the activity's presenter to open the tapped master's details page.
 */
package app.zalritix

import app.domain.salon.SalonMaster
import com.selbenia.feelqueen.ui.activities.salon_masters.ZalriTixActivity

class MasterClickHandler(private val activity: ZalriTixActivity) : Function1<SalonMaster, Unit> {
	override operator fun invoke(master:SalonMaster) = activity.presenter.openMasterDetails(master)
}
