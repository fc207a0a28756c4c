/*
 * Callback object that books through the activity's presenter, passing the pair's master and
 * optional slot index.
 */
package app.zalritix

import com.selbenia.feelqueen.ui.activities.salon_masters.ZalriTixActivity
import app.domain.salon.SalonMaster

class MasterBookHandler(private val activity: ZalriTixActivity) : Function1<Pair<SalonMaster, Int?>, Unit> {
	override operator fun invoke(range:Pair<SalonMaster, Int?>) = activity.presenter.bookMaster(range.first, range.second)
}
