/*
 * Once the worker's token upload completes, it saves the token under the same key that
 * SaveFirebaseTokenTask uses.
 */
package app.async

import com.selbenia.feelqueen.common.services.RestorePushTokenWorker
import observer.ViewObserver

class SaveRestoredTokenTask(private val worker: RestorePushTokenWorker, private val token: String) : ViewObserver(null, null) {
    override fun onComplete() {
        with(worker.settingsPrefsManager) {
            putString("key_last_saved_fire_base_token", token, null)
        }
    }

    /**
     * On error nothing is written, so the previously stored token remains.
     */
    override fun showError(error: String, ex: Throwable) {

    }
}
