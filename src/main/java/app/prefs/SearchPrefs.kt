package app.prefs

import android.content.Context
import android.content.SharedPreferences

class SearchPrefs(context: Context) : SharedPrefStore(context) {

    /**
     * The getter exposes the separate "SearchResultsPrefs" file, opened on first access.
     */
    val prefs: SharedPreferences
        get() {
            return searchPrefs.value
        }

    private val searchPrefs: Lazy<SharedPreferences> = lazy {
        super.getPrefs("SearchResultsPrefs")
    }

    /** The same file as [prefs], in the call form the search repository uses. */
    fun prefs(): SharedPreferences = prefs

    /** The same file under the name the advert list reads. */
    val preferences: SharedPreferences
        get() = prefs
}
