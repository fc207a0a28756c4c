/*
 * Buffers up to 512 events, and on flush installs a new listener and hands it every event drained
 * so far.
 */
package analytics

import java.util.ArrayList
import java.util.concurrent.ArrayBlockingQueue

internal class EventQueue {

    var listener: ((AnalyticsEvent) -> Unit)? = null

    private val lock = Any()
    private val queue = ArrayBlockingQueue<AnalyticsEvent>(512)

    fun flush(newListener: (AnalyticsEvent) -> Unit) {
        // The listener swap and the drain happen under one lock, while delivery runs after it, so
        // the lock is not held while the listener runs.
        val events = synchronized(lock) {
            listener = newListener
            ArrayList<AnalyticsEvent>().also(queue::drainTo)
        }

        events.forEach {
            newListener(it)
        }
    }
}
