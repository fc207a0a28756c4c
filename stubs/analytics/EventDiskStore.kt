// Stand-in for the Facebook SDK's app-event store (see PendingEventQueue); keeps the persisted events in memory.
package analytics

object EventDiskStore {
    private val persisted = HashMap<Any, MutableList<TrackedEvent>>()

    @Synchronized
    fun persistToDisk(key: Any, queue: SessionEventQueue) {
        persisted.getOrPut(key) { ArrayList() }.addAll(queue.events())
    }

    @Synchronized
    fun readPersisted(key: Any): List<TrackedEvent> = ArrayList(persisted[key].orEmpty())
}
