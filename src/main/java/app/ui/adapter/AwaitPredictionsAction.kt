/*
 * Blocks the calling thread until the Places task finishes, for at most 60 seconds; Tasks.await
 * throws on failure, timeout or main-thread use.
 */
package app.ui.adapter

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import java.util.concurrent.TimeUnit

class AwaitPredictionsAction(private val task: Task<FindAutocompletePredictionsResponse>) : () -> Unit {

	override fun invoke() {
		Tasks.await(task, 60, TimeUnit.SECONDS)
	}

}
