// Stand-in for the Facebook SDK's per-session event list (see PendingEventQueue); holds the events in memory.
package analytics

class SessionEventQueue {
    private val events = ArrayList<TrackedEvent>()

    @Synchronized
    fun addEvent(event: TrackedEvent) {
        events.add(event)
    }

    @Synchronized
    fun count(): Int = events.size

    @Synchronized
    fun events(): List<TrackedEvent> = ArrayList(events)
}

/** Stand-in for one logged Facebook app event. */
class TrackedEvent(val name: String, val parameters: Map<String, Any?> = emptyMap())
