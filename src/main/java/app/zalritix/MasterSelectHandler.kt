/*
 * Callback object that hands the chosen master to the activity presenter's selectMaster.
 */
package app.zalritix

import app.domain.salon.SalonMaster
import com.selbenia.feelqueen.ui.activities.salon_masters.ZalriTixActivity

class MasterSelectHandler(private val activity: ZalriTixActivity) : Function1<SalonMaster, Unit> {
	override operator fun invoke(master:SalonMaster) = activity.presenter.selectMaster(master)
}
