/*
 * Passes the toggle's checked state to the activity's eventDetailsView as its online mode, so
 * checking it turns online mode on.
 */
package app.event2

import android.widget.CompoundButton
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity

class CheckedChangeListener(
    private val activity: EventDetailsActivity
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        activity.eventDetailsView.setOnlineMode(isChecked)
    }
}
