// Stand-in for the Facebook SDK (facebook-core needs an app id the project would have to invent
// before it initialises). Plain: it keeps the application context it is initialised with and the
// app id from the manifest's com.facebook.sdk.ApplicationId, and reaches no Facebook server.
package com.facebook

import android.content.Context
import android.content.pm.PackageManager
import java.util.concurrent.atomic.AtomicLong

object FacebookSdk {
    @Volatile
    private var context: Context? = null
    private val onProgressThreshold = AtomicLong(65536)

    /** A feature flag that its switch's callback sets (which feature can't be told from the callers). */
    @JvmField
    var o: Boolean = false

    @JvmStatic
    @get:JvmStatic
    val applicationId: String?
        get() {
            val ctx = getApplicationContext()
            @Suppress("DEPRECATION")
            return try {
                ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
                    .metaData?.get("com.facebook.sdk.ApplicationId")?.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }

    @JvmStatic
    @Synchronized
    fun sdkInitialize(applicationContext: Context) {
        context = applicationContext.applicationContext ?: applicationContext
    }

    @JvmStatic
    fun getApplicationContext(): Context =
        context ?: throw FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.")

    /** Bytes between two progress reports of a request body. */
    @JvmStatic
    fun getOnProgressThreshold(): Long = onProgressThreshold.get()

    /** Another feature flag that its switch's callback sets. */
    @JvmField
    var m: Boolean = false

    private val executor by lazy { java.util.concurrent.Executors.newSingleThreadExecutor() }

    /** Runs the SDK's background work, one task at a time. */
    @JvmStatic
    fun getExecutor(): java.util.concurrent.Executor = executor

    /** Whether the user asked to limit event and data usage (kept in the SDK's app-event preferences). */
    @JvmStatic
    fun getLimitEventAndDataUsage(context: Context): Boolean =
        context.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
            .getBoolean("limitEventUsage", false)
}
