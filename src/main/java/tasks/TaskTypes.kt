package tasks

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

// The Play services task types under the names the merged callbacks use.
typealias PendingTask = Task<Any?>
typealias TaskContinuation = Continuation<Any?, Any?>
typealias TaskSource = TaskCompletionSource<Any?>
