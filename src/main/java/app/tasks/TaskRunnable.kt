package app.tasks

import androidx.core.content.res.ResourcesCompat as FontLoader
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.c1_2
import androidx.profileinstaller.ProfileInstallerInitializer

import app.callback.CallbackQueue
import app.dialogs.BaseDialogFragment
import app.ui.showKeyboard
import com.facebook.appevents.InternalAppEventsLogger
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity
import crashguard.ErrorLogger
import input.InputTracker
import sdk.FacebookContext
import sdk.FacebookLogin
import javax.inject.Provider
import tracking.EventTracker
import tracking.IndexingScheduler

import java.util.Random
import java.util.Timer
import java.util.TimerTask

/**
 * Dispatches on kind and casts target and argument to the types that kind expects, so a mismatched
 * pair throws ClassCastException when run. Any kind other than 0 to 7 takes the queue branch.
 */
class TaskRunnable(val kind: Int, val target: Any, val argument: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val callback = target as FontLoader.FontCallback
                val typeface = argument as Typeface
                callback.onFontRetrieved(typeface)
            }
            1 -> {
                val initializer = target as ProfileInstallerInitializer
                val context = argument as Context

                // Asynchronous handlers are only available from API 28
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    Handler.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }

                // maxOf(1000, 1) is 1000, so the delay is 5000 plus 0 to 999, meaning the action
                // runs 5000 to 5999 ms after posting.
                val random = Random().nextInt(maxOf(1000, 1))
                val action = c1_2(1, context)
                handler.postDelayed(action, (random + 5000).toLong())
            }
            2 -> {
                val activity = target as SelectSkillsActivity
                val value = argument as String
                SelectSkillsActivity.updateQuery(activity, value)
            }
            3 -> {
                val editText = target as EditText
                val fragment = argument as BaseDialogFragment
                // The keyboard is shown only when the focus request succeeds.
                if (editText.requestFocus()) {
                    val activity = fragment.activity
                    showKeyboard(activity, editText)
                }
            }
            4 -> {
                val login = target as FacebookLogin
                ArgumentChecks.check(argument)
                login.start()
            }
            5 -> {
                val view = target as View
                val param = argument as InputTracker
                // Kinds 5 to 7 do nothing while ErrorLogger reports the class disabled. Any
                // Throwable is logged against that class instead of leaving run().
                if (!ErrorLogger.isDisabled(InputTracker::class.java)) {
                    try {
                        // Views that are not EditText are skipped, and the call still counts as
                        // handled.
                        if (view is EditText) {
                            param.handleFocus(view)
                        }
                        return
                    } catch (throwable: Throwable) {
                        ErrorLogger.logError(InputTracker::class.java, throwable)
                        return
                    }
                }
            }
            6 -> {
                val eventName = target as String
                val parameters = argument as Bundle
                if (!ErrorLogger.isDisabled(EventTracker::class.java)) {
                    try {
                        val context = FacebookContext.getApplicationContext()
                        val appEventsLogger = InternalAppEventsLogger(context, null)
                        appEventsLogger.logEvent(eventName, parameters)
                        return
                    } catch (throwable: Throwable) {
                        ErrorLogger.logError(EventTracker::class.java, throwable)
                        return
                    }
                }
            }
            7 -> {
                val scheduler = target as IndexingScheduler
                val task = argument as TimerTask
                if (!ErrorLogger.isDisabled(IndexingScheduler::class.java)) {
                    try {
                        try {
                            // The old timer is cancelled first so each scheduler keeps one timer.
                            // The task runs at once and then every 1000 ms.
                            scheduler.timer?.cancel()
                            scheduler.scheduledTask = null
                            val newTimer = Timer()
                            // A TimerTask can be scheduled only once. Reusing one throws
                            // IllegalStateException, which the inner catch logs.
                            newTimer.scheduleAtFixedRate(task, 0L, 1000L)
                            // The new timer is stored only after scheduling succeeds.
                            scheduler.timer = newTimer
                        } catch (e: Exception) {
                            Log.e(IndexingScheduler.TAG, "Error scheduling indexing job", e)
                        }
                        return
                    } catch (throwable: Throwable) {
                        ErrorLogger.logError(IndexingScheduler::class.java, throwable)
                        return
                    }
                }
            }
            else -> {
                val queue = target as CallbackQueue
                val future = argument as Provider<*>
                val lock = queue as Object
                // monitor lock
                synchronized(lock) {
                    val list = queue.results
                    if (list == null) {
                        queue.pending.add(future)
                    } else {
                        val result = future.get()
                        list.add(result)
                    }
                }
            }
        }
    }
}
