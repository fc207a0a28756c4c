// Stand-in for datatransport's dropped-event record, merged into CallbackHandler by R8: why an event was dropped.
package metrics

class EventDrop(val count: Long, val reason: Reason) {
    enum class Reason { REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, SERVER_ERROR }
}
