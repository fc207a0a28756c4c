/*
 * Sends each touch event to every TouchDelegate in delegates and reports it handled if any of them
 * handled it; its own empty bounds play no part.
 */
package app.ui.skills

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

class MultiTouchDelegate(view: View) : TouchDelegate(Rect(), view) {
    val delegates = arrayListOf<TouchDelegate>()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var handled = false
        val x = event.x.toFloat()
        val y = event.y.toFloat()
        // Every delegate sees the event at its original location
        delegates.forEach { delegate ->
            event.setLocation(x, y)
            // The delegate is called before the or, so later delegates still run after one has
            // handled the event.
            handled = delegate.onTouchEvent(event) || handled
        }
        return handled
    }

}
