// Stand-in for the Facebook SDK's app-event queue, merged into DispatchRunnable by R8; keeps events in memory and sends nothing.
package analytics

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

object PendingEventQueue {
    const val flushThreshold = 100

    val eventCollection = EventCollection()

    @Volatile
    var scheduledFlush: ScheduledFuture<*>? = null

    val executor: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor { runnable -> Thread(runnable, "app-events").apply { isDaemon = true } }
    }

    val flushRunnable = Runnable {
        scheduledFlush = null
        flush(FlushTrigger.TIMER)
    }

    /** Events can't reach Facebook's server here, so a flush keeps them queued. */
    @Volatile
    var lastTrigger: FlushTrigger? = null
        private set

    fun flush(trigger: FlushTrigger) {
        lastTrigger = trigger
    }
}

/** The queued events, one session queue per app/user key. */
class EventCollection {
    private val queues = HashMap<Any, SessionEventQueue>()

    @Synchronized
    fun sessionEventsFor(key: Any): SessionEventQueue? = queues.getOrPut(key) { SessionEventQueue() }

    @Synchronized
    fun countEvents(): Int = queues.values.sumOf { it.count() }
}
