/*
 * Adds nothing to the base store, so callers get its methods on the default shared file.
 */
package app.prefs

import android.content.Context

class DefaultPrefs(context: Context) : SharedPrefStore(context)
