package app.ui

import android.os.Handler
import android.os.Looper

/**
 * Posts the action to the main thread's queue, so it runs after the current frame's work.
 */
fun runOnMainThread(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}
