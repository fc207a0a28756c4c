package app.prefs

import android.content.Context
import android.content.SharedPreferences
import qe.w_2

class ChatPrefs(context: Context) : SharedPrefStore(context) {

    /**
     * A separate "ChatResultsPrefs" file, opened on first access of the Lazy.
     */
    private val chatPrefs: Lazy<SharedPreferences> = w_2.m {
        super.getPrefs("ChatResultsPrefs")
    }
}
