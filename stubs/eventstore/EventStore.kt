// Stand-in for datatransport's event store, merged into CallbackHandler by R8; counts the dropped events per log source in memory.
package eventstore

import metrics.EventDrop

class EventStore {
    private val drops = HashMap<String, MutableMap<EventDrop.Reason, Long>>()

    fun interface Function {
        fun apply(input: Any): Any?
    }

    @Synchronized
    fun recordDrop(count: Int, reason: EventDrop.Reason, logSource: String) {
        val bySource = drops.getOrPut(logSource) { HashMap() }
        bySource[reason] = (bySource[reason] ?: 0L) + count
    }

    @Synchronized
    fun droppedEvents(logSource: String): List<EventDrop> =
        drops[logSource].orEmpty().map { (reason, count) -> EventDrop(count, reason) }
}
