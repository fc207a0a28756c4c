/*
 * Function object that casts optional.value to User? and passes it to setSalon. A null value shows
 * the no-event state.
 */
package app.norvivan

import app.domain.master.User
import app.result.Optional
import com.selbenia.feelqueen.ui.activities.favorite_client_details.NorviVanActivity

class SalonSelectedHandler(
    private val activity: NorviVanActivity,
) : (Optional<*>) -> Unit {
    override fun invoke(optional: Optional<*>) {
        activity.presenter.setSalon(optional.value as User?)
    }

}
