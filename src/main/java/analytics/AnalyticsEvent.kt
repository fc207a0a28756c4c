package analytics

class AnalyticsEvent {

    /**
     * Every AnalyticsEvent equals every other, since no fields are compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticsEvent) return false

        return true
    }

    override fun hashCode(): Int {
        // No event fields are kept, so all events share one hash
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return "AnalyticsEvent(eventType=null, eventProperties=null, userProperties=null)"
    }
}
