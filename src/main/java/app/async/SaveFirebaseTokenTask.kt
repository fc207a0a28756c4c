/*
 * After the token upload completes, saves the token under the last-saved key in the service's
 * settings. SaveRestoredTokenTask writes the same key.
 */
package app.async

import observer.ViewObserver
import com.selbenia.feelqueen.common.services.MyFireBaseMessagingService

class SaveFirebaseTokenTask(private val service: MyFireBaseMessagingService, private val token: String) : ViewObserver(null, null) {
    override fun onComplete() {
        with(service.settingsPrefsManager) {
            putString("key_last_saved_fire_base_token", token, null)
        }
    }

    /**
     * Errors are ignored, so the previously saved token stays in place.
     */
    override fun showError(error: String, ex: Throwable) {

    }
}
