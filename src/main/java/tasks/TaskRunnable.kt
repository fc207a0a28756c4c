package tasks

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.widget.TextView
import androidx.lifecycle.l_2
import app.ui.dialog.ConfirmDialog
import app.ui.skills.LongPressLinkMovementMethod
import com.facebook.FacebookException
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import org.json.JSONException
import org.json.JSONObject
import yc.f_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.internal.AttributionIdentifiers
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

/**
 * Runs one of several unrelated actions chosen by type; target and argument are cast to what that
 * branch expects, so a mismatched pair throws ClassCastException.
 */
class TaskRunnable(val type: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        when (type) {
            1 -> {
                val dispatcher = target as l_2
                val runnable = argument as Runnable
                // offer returns false when the queue refuses the runnable; check turns that into
                // an IllegalStateException instead of dropping it.
                check(dispatcher.d.offer(runnable)) { "cannot enqueue any more runnables" }
                dispatcher.a()
            }
            2 -> {
                val activity = target as Activity
                val message = argument as CharSequence
                val dialog = ConfirmDialog(activity, message, null, null, null, null)
                // The dialog is only shown while the activity is not finishing, since its window
                // may already be going away.
                if (activity.isFinishing.not()) {
                    dialog.show()
                }
            }
            3 -> {
                val movementMethod = target as LongPressLinkMovementMethod
                // Only the argument's type is checked; its value is not used.
                argument as TextView
                movementMethod.isLongPressed = true
            }
            4 -> {
                val context = target as Context
                val applicationId = argument as String
                val sdk = FacebookSdk.a
                // The whole branch is skipped when CrashShieldHandler.b reports true for sdk; any Throwable
                // escaping below is passed to CrashShieldHandler.a with the same object.
                if (!CrashShieldHandler.isObjectCrashing(sdk)) {
                    try {
                        try {
                            val identifiers = AttributionIdentifiers.a_3.a(context)
                            val preferences =
                                context.getSharedPreferences(
                                    "com.facebook.sdk.attributionTracking",
                                    Context.MODE_PRIVATE)
                            // Keyed per application id, e.g. "ping" + "123" gives "ping123", so
                            // each id keeps its own timestamp.
                            val pingKey = "ping$applicationId"
                            val lastPing = preferences.getLong(pingKey, 0L)
                            val publishParams: JSONObject =
                                try {
                                    f_2.a(
                                        f_2.a_2.MOBILE_INSTALL_EVENT,
                                        identifiers,
                                        md.b_2.s(context),
                                        FacebookSdk.f(context),
                                        context)
                                } catch (e: JSONException) {
                                    // This FacebookException is caught by the outer catch of
                                    // Exception and ignored like any other failed ping.
                                    throw FacebookException("An error occurred while publishing install.", e)
                                }
                            val graphPath = String.format("%s/activities", applicationId)
                            // Because of &&, request.c() is only reached when no ping time is
                            // stored yet.
                            val request = GraphRequest.c_2.h(null, graphPath, publishParams, null)
                            // Remember the time of the first install ping that got no error back
                            if (lastPing == 0L && request.c().c == null) {
                                val editor = preferences.edit()
                                editor.putLong(pingKey, System.currentTimeMillis())
                                editor.apply()
                            }
                        } catch (e: Exception) {
                            // A failed install ping is ignored
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, sdk)
                    }
                }
            }
            5 -> {
                val callback = target as pc.q_2.a_2
                argument as pc.y_2
                (callback as pc.q_2.b_2).b()
            }
            6 -> {
                val tree = target as String
                val indexer = argument as tc.f_2
                if (!CrashShieldHandler.isObjectCrashing(tc.f_2::class.java)) {
                    try {
                        // A null digest never matches, so the tree is sent anyway and null is
                        // passed on with it.
                        val digest = Utility.s("MD5", tree.toByteArray(Charsets.UTF_8))
                        val accessToken = AccessToken.b_2.b()
                        // Only send the tree when its digest differs from the last one sent
                        if (digest == null || digest != indexer.d) {
                            indexer.b(tc.f_2.a_2.a(tree, accessToken, FacebookSdk.b()), digest)
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, tc.f_2::class.java)
                    }
                }
            }
            7 -> (target as ed.p_2.b_2).a0()
            // false tells the scheduler the job is done and should not be rescheduled.
            8 -> (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
            else -> {
                // Every type other than 1 to 8 lands here; an Exception from obj.b() is handed to
                // callback.a instead of propagating.
                val obj = target as ti.q_2
                val callback = argument as TaskCompletionSource
                try {
                    callback.b(obj.b())
                } catch (e: Exception) {
                    callback.a(e)
                }
            }
        }
    }
}
