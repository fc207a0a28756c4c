/*
 * Reads a user id from the app's default shared preferences once, using double-checked locking.
 * The volatile flag lets later callers return without taking the lock, and the write lock makes
 * sure that concurrent first callers read preferences only once.
 */
package appidentity

import android.preference.PreferenceManager
import com.facebook.FacebookSdk
import java.util.concurrent.locks.ReentrantReadWriteLock

object AnalyticsUserIdStore {
    private val TAG = AnalyticsUserIdStore::class.java.simpleName

    private const val USER_ID_KEY = "com.facebook.appevents.AnalyticsUserIDStore.userID"

    private var userId: String? = null
    @Volatile
    private var initialized: Boolean = false
    private val lock = ReentrantReadWriteLock()

    @JvmStatic
    fun loadUserId() {
        if (initialized) {
            return
        }

        lock.writeLock().lock()
        try {
            // Checked again under the lock because another thread may have finished loading
            // between the first check and acquiring the lock.
            if (initialized) {
                return
            }
            val sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(FacebookSdk.getApplicationContext())

            userId = sharedPreferences.getString(USER_ID_KEY, null)
            initialized = true
        } finally {
            lock.writeLock().unlock()
        }
    }

}
