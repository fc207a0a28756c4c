/*
 * Callback object that passes a master and a required slot index to the presenter's bookSlot.
 */
package app.zalritix

import com.selbenia.feelqueen.ui.activities.salon_masters.ZalriTixActivity
import app.domain.salon.SalonMaster

class MasterSlotHandler(private val activity: ZalriTixActivity) : Function1<Pair<SalonMaster, Int>, Unit> {
	override operator fun invoke(range:Pair<SalonMaster, Int>) = activity.presenter.bookSlot(range.first, range.second)
}
