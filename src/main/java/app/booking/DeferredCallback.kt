/*
 * Bundles several unrelated callbacks in one class that holds two untyped values. Each callback
 * method casts first and second to the pair of types it needs and then acts on them. An instance
 * works only for the method whose pair it was built with; any other call fails its casts with
 * ClassCastException. The a method guards a one-time task on the SDK executor behind two checks,
 * each wrapped by CrashShieldHandler.
 */
package app.booking

import app.model.WorkingTime
import java.io.File
import io.reactivex.functions.Function
import com.facebook.FacebookSdk
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.firebase.inject.Deferred.DeferredHandler
import com.google.firebase.inject.Provider

class DeferredCallback(
    val first: Any?,
    val second: Any?
): Function<Any, Any>, tc.g_2.a_2, yc.h_2.a_2, ed.w_2.a_2, fe.a_2.a_3<Any?>, DeferredHandler<Any?> {
    override fun b(): Any? {
        val owner: de.i_2 = first as de.i_2
        val selector: xd.s_2 = second as xd.s_2
        return owner.c.W(selector)
    }

    override fun apply(t: Any): Any {
        val repositories: SalonCategoriesUseCase = first as SalonCategoriesUseCase
        val workingTime: WorkingTime = second as WorkingTime
        return repositories.workingTimeRepository.updateAccountProfile(workingTime)
    }

    override fun handle(value: Provider<Any?>) {
        val firstListener = first as DeferredHandler<Any?>
        val secondListener = second as DeferredHandler<Any?>
        // The first handler always runs before the second, so if it throws, the second never sees
        // the provider.
        firstListener.handle(value)
        secondListener.handle(value)
    }

    override fun d(file: File) {
        val slave: ModelManager.b_2 = first as ModelManager.b_2
        val result: zc.b_2 = second as zc.b_2
        // Both g and f are set before h runs, so the runnable can read them; when h is null the
        // values are only stored.
        slave.g = result
        slave.f = file
        val runnable: Runnable? = slave.h
        if (runnable != null) runnable.run()
    }

    /**
     * Both steps run only when the CrashShieldHandler.b checks pass. Throwables are handed to CrashShieldHandler.a instead
     * of propagating.
     */
    override fun a() {
        val callback: ed.o_2? = first as ed.o_2?
        val appId: String = second as String
        val booking: tc.b_2 = tc.b_2.a
        if (!CrashShieldHandler.isObjectCrashing(tc.b_2::class.java)) {
            try {
                var nativeBooking = 0
                // Native use is wanted only when a callback is given and its h flag is true; a
                // null callback leaves it off.
                if (callback != null && callback.h) {
                    nativeBooking = 1
                }
                val sdkInitializer: FacebookSdk = FacebookSdk
                val featureInfo: pc.d0_2 = pc.d0_2.a
                var shouldUseNative = false
                if (!CrashShieldHandler.isObjectCrashing(pc.d0_2::class.java)) {
                    try {
                        pc.d0_2.a.d()
                        if (pc.d0_2.h.a()) {
                            shouldUseNative = true
                        }
                    } catch (th: Throwable) {
                        // A failure in this check is reported and leaves shouldUseNative false, so
                        // the native step is skipped.
                        CrashShieldHandler.handleThrowable(pc.d0_2::class.java, th)
                    }
                }
                if (nativeBooking != 0 && shouldUseNative) {
                    val booking2: tc.b_2 = tc.b_2.a
                    if (!CrashShieldHandler.isObjectCrashing(booking2)) {
                        try {
                            // The static flag is set before the task is queued, so later calls
                            // that reach this point queue nothing more.
                            if (!tc.b_2.h) {
                                tc.b_2.h = true
                                // The task runs on the SDK's executor, not on the calling thread.
                                FacebookSdk.getExecutor().execute(androidx.activity.g_2(17, appId))
                            }
                        } catch (th2: Throwable) {
                            CrashShieldHandler.handleThrowable(booking2, th2)
                        }
                    }
                }
            } catch (th3: Throwable) {
                // Any throwable the inner handlers do not catch is reported against tc.b_2 and is
                // not rethrown.
                CrashShieldHandler.handleThrowable(tc.b_2::class.java, th3)
            }
        }
    }
}
