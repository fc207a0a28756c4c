/*
 * Bundles one identity store with one event queue; the companion's registry and lock are shared by
 * every instance.
 */
package analytics

internal class AnalyticsState {
    val identityStore: IdentityStore = IdentityStore()
    val eventQueue: EventQueue = EventQueue()

    companion object {
        @JvmField
        val lock = Any()

        @JvmField
        val registry = mutableMapOf<EventStorage, AnalyticsState>()

    }
}
