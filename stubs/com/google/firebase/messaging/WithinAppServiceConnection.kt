// Stand-in for Firebase Messaging's in-app service connection (see FirebaseMessaging): a request to handle a message intent, whose task ends when the handling finished.
package com.google.firebase.messaging

import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class WithinAppServiceConnection {
    class BindRequest(val intent: Intent) {
        private val taskCompletionSource = TaskCompletionSource<Void?>()

        val task: Task<Void?>
            get() = taskCompletionSource.task

        fun finish() {
            taskCompletionSource.trySetResult(null)
        }
    }
}
