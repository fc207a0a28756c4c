package app.salon.register

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import popup.PopupHolder

/**
 * Shows [popupWindow] at the top of its activity's window, once the activity's views are laid
 * out; a tap on [contentView] dismisses it. Nothing is shown on a finishing activity. [kind] names
 * the caller; each kind shows the popup the same way.
 */
class PopupShowRunnable(
    private val popupWindow: PopupWindow,
    private val contentView: View,
    private val holder: PopupHolder,
    val kind: Int
) : Runnable {
    override fun run() {
        val activity = holder.activity
        if (activity.isFinishing) return
        contentView.setOnClickListener { popupWindow.dismiss() }
        popupWindow.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)
    }
}
