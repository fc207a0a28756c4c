/*
 * Wraps the wait as a no-argument function for runSafely; Tasks.await throws if the task fails or
 * the timeout passes.
 */
package app.places

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse


import java.util.concurrent.TimeUnit

// Blocks until the predictions task completes or 60 seconds pass.
class PredictionsAwaiter(
    val pendingPredictions: Task<FindAutocompletePredictionsResponse>
) : Function0<Unit> {
    override fun invoke() {
        Tasks.await(pendingPredictions, 60, TimeUnit.SECONDS)
    }
}
