/*
 * Opens the "ChatResultsPrefs" file lazily, only when chatPrefs is first read.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

class ChatPrefs(context: Context) : SharedPrefStore(context) {

    val chatPrefs: Lazy<SharedPreferences> = lazy {
        super.getPrefs("ChatResultsPrefs")
    }
}
