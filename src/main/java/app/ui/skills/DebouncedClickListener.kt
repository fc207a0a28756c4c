/*
 * Wraps a click callback so that clicks arriving within 700 ms of the last accepted one, measured
 * on the elapsed-realtime clock, are dropped.
 */
package app.ui.skills

import android.os.SystemClock
import android.view.View

class DebouncedClickListener(private val callback: () -> Unit) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        callback()
    }
}
