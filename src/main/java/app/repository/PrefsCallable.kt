/*
 * Deferred read chosen by index: 0 returns the tutorial-shown flag from settingsPrefs, defaulting
 * to false, and any other index returns database.getQuery().
 */
package app.repository

import java.util.concurrent.Callable

class PrefsCallable(
    private val repository: UserRepositoryImpl,
    private val index: Int
) : Callable<Any?> {
    override fun call(): Any? {
        return when (index) {
            0 -> repository.settingsPrefs.getBoolean("tutorial_edit_user_showed", false)
            else -> repository.database.getQuery()
        }
    }
}
