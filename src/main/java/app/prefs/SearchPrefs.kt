package app.prefs

import android.content.Context
import android.content.SharedPreferences
import qe.w_2

class SearchPrefs(context: Context) : SharedPrefStore(context) {

    /**
     * The getter exposes the separate "SearchResultsPrefs" file, opened on first access.
     */
    val prefs: SharedPreferences
        get() {
            return searchPrefs.value
        }

    private val searchPrefs: Lazy<SharedPreferences> = w_2.m {
        super.getPrefs("SearchResultsPrefs")
    }
}
