/*
 * Link movement method that turns a touch held past the system long-press timeout into a long
 * click on the TextView, then swallows the matching ACTION_UP so that no link opens as well. A
 * delayed action posted on ACTION_DOWN sets the shared flag, and ACTION_UP or ACTION_CANCEL
 * removes every pending callback on this instance's handler.
 */
package app.ui.skills

import android.os.Handler
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

open class LongPressLinkMovementMethod : LinkMovementMethod() {

    private val handler = Handler()
    private val longPressTimeout = ViewConfiguration.getLongPressTimeout().toLong()
    private var longPressTriggered = false

    /** Whether the current gesture has become a long press; a posted long-press action sets it. */
    var isLongPressed: Boolean
        get() = longPressTriggered
        set(value) {
            longPressTriggered = value
        }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                handler.postDelayed({
                    // Marks the gesture as a long press so the following ACTION_UP is consumed
                    longPressTriggered = true
                    widget.performLongClick()
                }, longPressTimeout)
                // ACTION_DOWN is claimed here without passing it to LinkMovementMethod, so the
                // view keeps receiving the rest of the gesture.
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacksAndMessages(null)
            }
            MotionEvent.ACTION_UP -> {
                handler.removeCallbacksAndMessages(null)
                if (longPressTriggered) {
                    longPressTriggered = false
                    return true
                }
                // A short tap falls through to the superclass on ACTION_UP, which handles link
                // clicks.
                longPressTriggered = false
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
