package profile

import app.prefs.MetroSyncPrefs

/**
 * A profile-edit presenter whose posted action (androidx.activity.b_2, kind 5) records in the
 * settings that the edit tutorial was shown.
 */
interface ProfileEditPresenter {
    val settingsPreferences: MetroSyncPrefs
}
