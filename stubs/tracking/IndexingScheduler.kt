// Stand-in for the Facebook SDK's view indexer schedule, merged into app.tasks.TaskRunnable by R8: holds the timer of the indexing task; nothing is uploaded.
package tracking

import java.util.Timer
import java.util.TimerTask

class IndexingScheduler {
    @Volatile
    var timer: Timer? = null

    @Volatile
    var scheduledTask: TimerTask? = null

    companion object {
        const val TAG = "ViewIndexer"
    }
}
