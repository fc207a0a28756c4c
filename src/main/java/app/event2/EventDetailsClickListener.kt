/*
 * Click handler whose code picks the activity call: 0 saves and any other value cancels, so the
 * code 0 means something different here than in DetailsRunnable.
 */
package app.event2

import android.view.View
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity

class EventDetailsClickListener(
    private val activity: EventDetailsActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> activity.onSaveClicked()
            else -> activity.onCancelClicked()
        }
    }
}
