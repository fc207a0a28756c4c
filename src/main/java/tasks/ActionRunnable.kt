package tasks

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import app.dialogs.BaseBottomSheetDialog
import app.ui.showKeyboard
import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import ki.a_2
import ki.b_2
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

/**
 * Runs one of several unrelated actions chosen by type; a target or argument of the wrong type
 * throws ClassCastException.
 */
class ActionRunnable(val type: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        when (type) {
            1 -> (target as EventDetailsActivity).showMessage(argument as CharSequence)
            2 -> {
                val editText = target as EditText
                val dialog = argument as BaseBottomSheetDialog
                // The keyboard is only requested when the edit text actually took focus.
                if (editText.requestFocus()) {
                    showKeyboard(dialog.activity, editText)
                }
            }
            3 -> {
                val context = target as Context
                val logger = argument as qc.j_2
                val params = Bundle()
                // kitClasses and kitEvents are parallel: index i names a class and the key logged
                // for it, so both must keep the same length and order.
                val kitClasses = arrayOf(
                    "com.facebook.core.Core",
                    "com.facebook.login.Login",
                    "com.facebook.share.Share",
                    "com.facebook.places.Places",
                    "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks",
                    "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices",
                    "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService",
                )
                val kitEvents = arrayOf(
                    "core_lib_included",
                    "login_lib_included",
                    "share_lib_included",
                    "places_lib_included",
                    "messenger_lib_included",
                    "applinks_lib_included",
                    "marketing_lib_included",
                    "gamingservices_lib_included",
                    "all_lib_included",
                    "billing_client_lib_included",
                    "billing_service_lib_included",
                )
                var iBitmask = 0
                // Bit i is set when class i is found, e.g. only the first and third present gives
                // 0b101 = 5. Only ClassNotFoundException counts as absent; other loading errors
                // propagate.
                for (i in kitClasses.indices) {
                    val kitClass = kitClasses[i]
                    val kitEvent = kitEvents[i]
                    val initialized =
                        try {
                            Class.forName(kitClass)
                            true
                        } catch (e: ClassNotFoundException) {
                            false
                        }
                    if (initialized) {
                        iBitmask = iBitmask or (1 shl i)
                        params.putInt(kitEvent, 1)
                    }
                }
                val preferences =
                    context.getSharedPreferences(
                        "com.facebook.sdk.appEventPreferences",
                        Context.MODE_PRIVATE)
                val previousBitmask = preferences.getInt("kitsBitmask", 0)
                // The event is logged only when the set of found classes changed since the stored
                // mask. On a first run with none found, 0 equals the default 0 and nothing is
                // logged.
                if (previousBitmask != iBitmask) {
                    preferences.edit().putInt("kitsBitmask", iBitmask).apply()
                    logger.f("fb_sdk_initialize", params)
                }
            }
            4 -> {
                val key = target as String
                val value = argument as String
                if (!CrashShieldHandler.isObjectCrashing(qc.r_2::class.java)) {
                    try {
                        if (qc.r_2.d.get().not()) {
                            qc.r_2.a.b()
                        }
                        val preferences = qc.r_2.c
                        // If c is still null, the exception is caught below and passed to
                        // CrashShieldHandler.a, so the value is not stored.
                        if (preferences == null) {
                            throw UninitializedPropertyAccessException(
                                "lateinit property sharedPreferences has not been initialized")
                        }
                        preferences.edit().putString(key, value).apply()
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(qc.r_2::class.java, e)
                    }
                }
            }
            5 -> {
                val applicationId = target as String
                val event = argument as qc.d_2
                // Failures inside the call go to ad.d_2's handler; anything escaping that goes to
                // ad.b_2's.
                if (!CrashShieldHandler.isObjectCrashing(ad.b_2::class.java)) {
                    try {
                        val events = listOf(event)
                        if (!CrashShieldHandler.isObjectCrashing(ad.d_2::class.java)) {
                            try {
                                ad.d_2.a.b(
                                    ad.d_2.a_2.CUSTOM_APP_EVENTS,
                                    applicationId,
                                    events)
                            } catch (e: Throwable) {
                                CrashShieldHandler.handleThrowable(ad.d_2::class.java, e)
                            }
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(ad.b_2::class.java, e)
                    }
                }
            }
            else -> {
                // Only the entry's key is used; its value is ignored.
                val entry = target as Map.Entry<*, *>
                val handler = entry.key as b_2
                handler.a(argument as a_2)
            }
        }
    }
}
