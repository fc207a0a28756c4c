/*
 * Implements several unrelated callback interfaces in one class, and kind picks the behaviour
 * inside the methods that branch on it. The one-argument apply turns a Throwable into one of two
 * failure results for kinds 1 and 2, and otherwise serialises a Crashlytics report to JSON.
 * onCompleted acts on a check result for kinds 3, 5 and 6, and otherwise writes the flag into
 * tc.b_2.f. extract, the three-argument apply, b and then ignore kind altogether.
 */
package app.booking

import android.content.Context
import android.content.pm.ApplicationInfo
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import org.json.JSONException
import app.model.TemporaryWorkingTime
import app.model.CalendarWorkTimeDetails as WorkingSchedule
import app.model.WorkingTime
import java.time.LocalDateTime
import java.util.ArrayList
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.LoggingBehavior
import com.facebook.internal.FeatureManager
import com.facebook.internal.Logger
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

/**
 * Shared callback for several libraries and use cases; [kind] tells which call site created it.
 */
class MultiCallback(val kind: Int) :
    Function3<Any?, Any?, Any?, Any?>,
    Function<Any?, Any?>,
    FeatureManager.Callback,
    com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor<Context>,
    ee.q_2.a_2,
    vi.f_2.a_2,
    ud.e_2,
    Continuation<Any?, Any?> {

    /**
     * Returns the app's target SDK version, or an empty string when it is unknown.
     */
    override fun extract(context: Context): String {
        val applicationInfo: ApplicationInfo? = context.applicationInfo
        return if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
    }

    /**
     * Each cast assumes the caller matched kind to its input: kinds 1 and 2 need a Throwable and
     * any other kind a CrashlyticsReport, so a mismatch throws ClassCastException.
     */
    override fun apply(o: Any?): Any? {
        return when (kind) {
            1 -> ProfileRepository.Result.Failure(o as Throwable)
            2 -> SalonCategoriesUseCase.CategoriesResult.CategoriesError(o as Throwable)
            else -> DataTransportCrashlyticsReportSender.reportToJson(o as CrashlyticsReport)
        }
    }

    // Failures are ignored.
    override fun b(e: Exception) {}

    /**
     * For kinds 3, 5 and 6, only a true result acts and a false one does nothing, while the else
     * branch handles both values.
     */
    override fun onCompleted(z: Boolean) {
        when (kind) {
            3 -> if (z) {
                FacebookSdk.m = true
            }
            5 -> if (z) {
                // Kind 5 is skipped when the check on bd.a_2 returns true; failures go to CrashShieldHandler.a
                // instead of being thrown.
                if (!CrashShieldHandler.isObjectCrashing(bd.a_2::class.java)) {
                    // bd.a_2.b is set before bd.a_2.a.b() is called, so the flag is already true
                    // if that call throws.
                    try {
                        bd.a_2.b = true
                        bd.a_2.a.b()
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(bd.a_2::class.java, e)
                    }
                }
            }
            // Kind 6 builds a GET Graph request with no access token or parameters, logs it and
            // runs it asynchronously, so its response reaches the callback later. Only a
            // JSONException from building the request is caught, and it is logged with its stack
            // trace.
            6 -> if (z) {
                val tag = sc.d_2.b
                val behavior = LoggingBehavior.APP_EVENTS
                try {
                    val callback = sc.c_2()
                    // The request path is the value of FacebookSdk.applicationId followed by
                    // "/cloudbridge_settings".
                    val request = GraphRequest(null, FacebookSdk.applicationId + "/cloudbridge_settings", null, HttpMethod.GET, callback)
                    Logger.log(behavior, tag as String, " \n\nCreating Graph Request: \n=============\n%s\n\n ", request)
                    request.executeAsync()
                } catch (e: JSONException) {
                    Logger.log(behavior, tag as String, " \n\nGraph Request Exception: \n=============\n%s\n\n ", e.stackTraceToString())
                }
            }
            else -> {
                // Both branches write z into tc.b_2.f, and each write sits behind the same
                // crash-shield check and handler.
                if (z) {
                    if (!CrashShieldHandler.isObjectCrashing(tc.b_2::class.java)) {
                        try {
                            tc.b_2.f.set(true)
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(tc.b_2::class.java, e)
                        }
                    }
                } else {
                    if (!CrashShieldHandler.isObjectCrashing(tc.b_2::class.java)) {
                        try {
                            tc.b_2.f.set(false)
                        } catch (e: Throwable) {
                            CrashShieldHandler.handleThrowable(tc.b_2::class.java, e)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a schedule from the temporary working time, the working time and the interval.
     */
    override fun apply(o: Any?, o1: Any?, o2: Any?): Any? {
        // The arguments must arrive as temporary working time, working time and interval, in that
        // order. The two empty date lists are new on each call, while the enabled and disabled
        // dates come straight from the temporary working time.
        val temporaryWorkingTime = o as TemporaryWorkingTime
        val workingTime = o1 as WorkingTime
        val interval = o2 as Int
        return WorkingSchedule(
            workingTime, null, interval, null, ArrayList<LocalDateTime>(),
            ArrayList<LocalDateTime>(), temporaryWorkingTime.enabledDates, temporaryWorkingTime.disabledDates
        )
    }

    override fun then(task: Task<Any?>): Any? = 403
}
