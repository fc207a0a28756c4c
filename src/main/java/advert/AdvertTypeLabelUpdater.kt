/*
 * Runnable that closes the activity's option picker, if one is shown, and then sets the advert
 * type label.
 */
package advert

import androidx.appcompat.widget.AppCompatTextView
import app.ui.dismissSafely
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import com.selbenia.feelqueen.ui.activities.advert_new.NewAdvertActivity

class AdvertTypeLabelUpdater(
    val activity: NewAdvertActivity,
    val showLabel: Boolean,
    val advertType: AdvertOption
) : Runnable {
    override fun run() {
        activity.selectOptionsFragment?.dismissSafely()
        // The label becomes empty when showLabel is false or the chosen option has no resource id.
        activity.findViewById<AppCompatTextView>(R.id.tvSelectType)?.text =
            if (showLabel) advertType.resId?.let { activity.getString(it) } ?: "" else ""
    }
}
