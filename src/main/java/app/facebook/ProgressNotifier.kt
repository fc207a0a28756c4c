/*
 * Tracks progress for one GraphRequest and forwards it to the request's progress callback, either
 * directly or posted through an optional Handler. Callers update currentProgress and then call
 * dispatchProgress. It fires only when progress has grown since the last dispatch and a positive
 * stepSize is set.
 */
package app.facebook

import android.os.Handler
import com.facebook.FacebookSdk
import validation.SdkValidator

internal class ProgressNotifier(private val handler: Handler?, private val request: GraphRequest) {
    private val requestId: Long

    var stepSize: Long = 0

    var lastProgress: Long = 0
    var currentProgress: Long = 0

    init {
        // Runs before FacebookSdk is read, so the SDK is confirmed initialized before requestId is
        // taken.
        SdkValidator.ensureInitialized()
        requestId = FacebookSdk.h.get()
    }

    fun dispatchProgress() {
        if (currentProgress <= lastProgress) {
            return
        }

        val callback = request.callback
        if (stepSize <= 0 || callback !is GraphRequest.OnProgressCallback) {
            return
        }

        val taskToRun = ProgressRunnable(callback, currentProgress, stepSize)

        val callbackHandler = handler;
        if (callbackHandler == null) {
            callback.run {
                notifyProgress()
            }
        } else {
            callbackHandler.post(taskToRun)
        }

        // Recorded only after a dispatch, so calls that return early keep the old mark and a later
        // call can still deliver the growth.
        lastProgress = currentProgress
    }
}
