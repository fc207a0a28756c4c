package navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Finds the activity behind a screen part and starts intents from it. A host may be an activity,
 * a fragment, a view or a context; a fragment that is no longer attached has none.
 */
object ActivityFinder {

    /**
     * The navigator, only while [host] still has an activity to start screens from.
     */
    @JvmStatic
    fun find(host: Any?): Navigator? = if (findActivity(host) != null) Navigator else null

    @JvmStatic
    fun findActivity(host: Any?): Activity? = when (host) {
        is Activity -> host
        is Fragment -> host.activity
        is View -> findActivity(host.context)
        is ContextWrapper -> findActivity(host.baseContext)
        else -> null
    }

    /**
     * Starts [intent] from [context]. With a request code the result goes to [fragment] when one
     * is given, else to the activity; from a context that is no activity the intent gets a new
     * task.
     */
    @JvmStatic
    @JvmOverloads
    fun startActivity(intent: Intent, context: Context?, requestCode: Int? = null, fragment: Fragment? = null) {
        when {
            requestCode != null && fragment != null -> fragment.startActivityForResult(intent, requestCode)
            requestCode != null && context is Activity -> context.startActivityForResult(intent, requestCode)
            context is Activity -> context.startActivity(intent)
            context != null -> context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
