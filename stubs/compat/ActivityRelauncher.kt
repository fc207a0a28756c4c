// Stand-in for androidx.core's activity-recreate internals (private there), merged into androidx.activity.b_2 by R8: the platform's hidden relaunch hooks are not looked up, so every recreate goes through Activity.recreate(), as ActivityCompat.recreate does.
package compat

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

object ActivityRelauncher {
    val requestRelaunchMethod: Method? = null
    val performStopTwoParams: Method? = null
    val performStopThreeParams: Method? = null

    val tokenField: Field
        get() = throw NoSuchFieldException("the activity token is not looked up")

    val mainThreadField: Field
        get() = throw NoSuchFieldException("the activity thread is not looked up")

    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /** Watches the relaunched activity's lifecycle while it is recreated. */
    class RelaunchCallbacks(val activity: Activity) : Application.ActivityLifecycleCallbacks {
        @Volatile
        var currentlyRecreatingToken: Any? = null

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}

/** Hands the recreated activity's token to the callbacks. */
class CallbacksTokenTask(private val callbacks: ActivityRelauncher.RelaunchCallbacks, private val token: Any) : Runnable {
    override fun run() {
        callbacks.currentlyRecreatingToken = token
    }
}

/** Unregisters the callbacks once the relaunch is over. */
class CallbacksCleanupTask(private val application: Application, private val callbacks: ActivityRelauncher.RelaunchCallbacks) : Runnable {
    override fun run() {
        application.unregisterActivityLifecycleCallbacks(callbacks)
    }
}
