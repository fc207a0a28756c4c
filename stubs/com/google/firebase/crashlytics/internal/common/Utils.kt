// Stand-in for Crashlytics' task helpers, merged into CallbackHandler by R8: hands a finished task's outcome on to a task source.
package com.google.firebase.crashlytics.internal.common

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

object Utils {
    fun copyOutcome(source: TaskCompletionSource<Any?>, task: Task<Any?>): Any? {
        if (task.isSuccessful) {
            source.trySetResult(task.result)
        } else {
            task.exception?.let { source.trySetException(it) }
        }
        return null
    }
}
