package app.prefs

import android.content.Context
import android.content.SharedPreferences
import qe.w_2

class AdvertPrefs(context: Context) : SharedPrefStore(context) {

    /**
     * A separate "AdvertResultsPrefs" file, opened on first access of the Lazy.
     */
    private val advertPrefs: Lazy<SharedPreferences> = w_2.m {
        super.getPrefs("AdvertResultsPrefs")
    }
}
