/*
 * Pairs an activity with a mutable PopupWindow reference that starts out null.
 */
package popup

import android.app.Activity
import android.widget.PopupWindow

class PopupHolder(val activity: Activity) {
    var popupWindow: PopupWindow? = null
}
