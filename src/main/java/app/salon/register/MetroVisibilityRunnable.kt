/*
 * Shows or hides the metro selector and its label together, choosing VISIBLE or GONE from
 * showMetro; a view is skipped when the activity's cached lookup returns null.
 */
package app.salon.register

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register_salon.RegisterSalonActivity

class MetroVisibilityRunnable(
    private val activity: RegisterSalonActivity,
    private val showMetro: Boolean,
): Runnable {
    override fun run() {
        (activity.findCachedView(R.id.tvSelectMetro) as AppCompatTextView?)?.visibility =
            if (showMetro) View.VISIBLE else View.GONE
        (activity.findCachedView(R.id.tvSelectSubwayLabel) as AppCompatTextView?)?.visibility =
            if (showMetro) View.VISIBLE else View.GONE
    }
}
