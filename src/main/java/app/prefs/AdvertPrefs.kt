package app.prefs

import android.content.Context
import android.content.SharedPreferences

class AdvertPrefs(context: Context) : SharedPrefStore(context) {

    /**
     * A separate "AdvertResultsPrefs" file, opened on first access of the Lazy.
     */
    private val advertPrefs: Lazy<SharedPreferences> = lazy {
        super.getPrefs("AdvertResultsPrefs")
    }

    /** The "AdvertResultsPrefs" file the advert list keeps its filter in. */
    val preferences: SharedPreferences
        get() = advertPrefs.value
}
