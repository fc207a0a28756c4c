/*
 * A Runnable whose integer type chooses between two deferred jobs, run later with loosely typed
 * arguments cast inside run().
 */
package app.profile

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.facebook.FacebookException
import navigation.Navigator
import ui.dialog.DialogHelper
import ui.dialog.DialogRequest
import navigation.ActivityFinder

internal class DeferredAction internal constructor(
        private val target: Any?,
        private val data: Any?,
        private val extra: Parcelable?,
        private val type: Int) : Runnable {

    override fun run() {
        // Type 0 casts target to SalonProfileFragment, data to String and extra to Uri?, then
        // shares the text. Any other type casts them to DialogHelper, DialogRequest and Bundle, so
        // a wrong argument type fails here with a ClassCastException.
        when (type) {
            0 -> {
                val owner = target as SalonProfileFragment
                val text = data as String
                val photo = extra as Uri?
                if (ActivityFinder.findActivity(owner) != null) {
                    // Sharing happens only while ActivityFinder finds an activity for the
                    // fragment.
                    Navigator.shareText(owner.context, text, photo)
                }
            }
            else -> {
                val dialogHelper = target as DialogHelper
                val request = data as DialogRequest
                val values = extra as Bundle
                try {
                    dialogHelper.handleValues(values, request)
                    // Completes with the values only if handleValues did not throw. A
                    // FacebookException makes it complete with the error and no values.
                    dialogHelper.complete(request, values, null)
                } catch (ex: FacebookException) {
                    dialogHelper.complete(request, null, ex)
                }
            }
        }
    }
}
