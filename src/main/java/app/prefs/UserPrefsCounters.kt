package app.prefs

/** Reads an int kept in the user preferences; 0 when none is stored. */
fun LoginPrefs.getIntValueFromUserPrefs(key: String): Int =
    getPrefs(SharedPrefStore.SHAR_PREFS_NAME).getInt(key, 0)

/** Keeps an int in the user preferences, where getIntValueFromUserPrefs reads it. */
fun LoginPrefs.saveIntValueToUserPrefs(key: String, value: Int) {
    putInt(key, value)
}
