/*
 * Starts the app, but most setup runs only in the default process, where the process name equals
 * the package name. That process gets the Rx error handler, Picasso, Crashlytics, Firebase
 * Analytics, Places, the dependency components, a network callback and legacy data cleanup.
 * Amplitude and Adapty are started in every process. The companion object exposes what onCreate
 * stores. Its lateinit fields throw if read before onCreate assigns them, and picasso,
 * appComponent and analytics are never assigned outside the default process.
 */
package com.selbenia.feelqueen

import android.app.ActivityManager
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.Process

import com.adapty.Adapty
import com.amplitude.api.Amplitude
import com.google.android.libraries.places.api.Places
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso

import app.strings.DateConverter
import app.ui.runSafely

import base.BaseApplication

import app.api.ApiConfig

import app.di.ActivityComponent
import app.di.ApplicationModule
import app.di.AppComponent
import app.di.FragmentComponent

import java.util.Locale

import logging.Logger

import monitor.NetworkMonitor

import network.NetworkCallback
import network.NetworkState

import notifications.NotificationHelper

import io.reactivex.plugins.RxJavaPlugins

import app.migration.LegacyDataCleaner
import app.migration.RxLambdaAdapter

open class FQApplication :
        BaseApplication()
{

    var cachedPid: Int? = null

    /**
     * Assigned only inside the default-process branch, so reading it in any other process throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityComponent: ActivityComponent
    lateinit var fragmentComponent: FragmentComponent

    var networkReady = false

    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")

        // Assigned first so every Locator accessor resolves for the code that runs later in
        // onCreate.
        context = this

        val canonicalName = getPackageName()
        // API 28+ asks the framework. Earlier versions match Process.myPid() against the running
        // processes and give null if the list is null or has no match. A null name fails the check
        // below, so that process skips the main setup.
        val processName: String? = if (Build.VERSION.SDK_INT >= 28) {
            Application.getProcessName()
        } else {
            // Look up this process among the running app processes
            ({
                val myPid = Process.myPid()
                val runningAppProcesses = (getSystemService(ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
                if (runningAppProcesses != null) {
                    runningAppProcesses.firstOrNull { it.pid == myPid }?.processName
                } else null
            })()
        }

        // Secondary processes, such as a service process whose name has a suffix, reach only the
        // Amplitude and Adapty calls after this block.
        if (canonicalName == processName) {
            // Global error handler
            RxJavaPlugins.setErrorHandler(RxLambdaAdapter({ error: Any? -> Logger.error(error as Throwable, "Global Error Handler") }, 0))

            picasso = Picasso.get()
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
            analytics = FirebaseAnalytics.getInstance(this)

            // Init Places for given language locale
            runSafely {
                // The check makes a repeat onCreate in the same process leave the existing Places
                // setup alone. The locale keeps only the language, so "en-GB" becomes "en".
                if (!Places.isInitialized()) {
                    Places.initialize(
                            applicationContext,
                            getString(R.string.google_places_geo_key),
                            Locale.forLanguageTag(resources.configuration.locale.language))
                }
            }
            // Setup - components
            appComponent = AppComponent(
                    ApplicationModule(this),
                    ApiConfig(),
                    NotificationHelper(),
                    DateConverter()
            )

            // Needs the appComponent assigned just above, so these two must stay after it. Each
            // component gets its own NotificationHelper instance.
            activityComponent = ActivityComponent(
                    appComponent,
                    NotificationHelper())

            fragmentComponent = FragmentComponent(appComponent,
                    NotificationHelper())

            // - Network State Monitor
            NetworkMonitor.state = NetworkState()
            val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

            val defaultNetworkRequest = NetworkRequest.Builder().build()
            // The callback gets the same NetworkState object just stored in NetworkMonitor.state,
            // so its updates show up there. The request uses the builder's default capabilities.
            connectivityManager.registerNetworkCallback(defaultNetworkRequest, NetworkCallback(this, NetworkMonitor.state))

            runSafely(LegacyDataCleaner(this))
        }
        // Runs outside the process check, in every process of the app.
        initializeAmplitudeSafely()
        Adapty.activate(applicationContext, getString(R.string.adapty_api_key))

    }

    private fun initializeAmplitudeSafely() {
        // enableForegroundTracking takes this Application so Amplitude can follow activity
        // lifecycle callbacks.
        Amplitude.getInstance()
            .initialize(applicationContext, getString(R.string.amplitude_metrics_api_key))
            .enableForegroundTracking(this)
    }

    /**
     * Static access point filled by onCreate. Every alias below reads the same two backing fields,
     * context or picasso, or analytics.
     */
    companion object Locator {
        lateinit var context: FQApplication
        val instance: FQApplication @JvmName("instance") get() = context
        @JvmStatic fun getInstance(): FQApplication = context
        var ready: Boolean = false

        lateinit var picasso: Picasso
        lateinit var appComponent: AppComponent

        lateinit var analytics: FirebaseAnalytics

        // - The same values under the names the other files read them by
        val app: FQApplication get() = context
        val application: FQApplication get() = context
        /**
         * Renamed on the JVM because the application property's getter already takes the name
         * getApplication().
         */
        @JvmName("applicationOf") fun getApplication(): FQApplication = context
        fun appContext(): FQApplication = context
        fun getAppContext(): FQApplication = context
        /**
         * Renamed for the same clash, with the getPicasso() getter generated for the lateinit
         * picasso property.
         */
        @JvmName("picassoOf") fun getPicasso(): Picasso = picasso
        fun getImageLoader(): Picasso = picasso
        val firebaseAnalytics: FirebaseAnalytics get() = analytics
    }
}
