// Stand-in for the Facebook SDK's app-events logger settings (see PendingEventQueue): when queued events are flushed.
package analytics

enum class FlushMode { AUTO, EXPLICIT_ONLY }

enum class FlushTrigger { EXPLICIT, TIMER, SESSION_CHANGE, PERSISTED_EVENTS, EVENT_THRESHOLD, EAGER_FLUSHING_EVENT }

object EventsLogger {
    @Volatile
    private var flushMode = FlushMode.AUTO

    fun getFlushMode(): FlushMode = flushMode

    fun setFlushMode(mode: FlushMode) {
        flushMode = mode
    }
}
