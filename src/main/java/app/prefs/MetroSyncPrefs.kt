package app.prefs

import android.content.Context

class MetroSyncPrefs(context: Context) : SharedPrefStore(context) {

    /**
     * Saved as a plain string in the default file, unparsed.
     */
    fun setSyncMetroDate(value: String) {
        putString("sync_metro_date", value, null)
    }

    /** Whether the first-launch tutorial was shown; the start then skips it. */
    var tutorialShowed: Boolean
        get() = getBoolean("tutorial_showed", false)
        set(value) = putBoolean("tutorial_showed", value)

    /** Whether the edit-profile tutorial was shown (the key PrefsCallable reads too). */
    val showedEditUserTutorial: Boolean
        get() = getBoolean("tutorial_edit_user_showed", false)
}
