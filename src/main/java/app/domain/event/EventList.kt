package app.domain.event

/**
 * count is stored apart from events and is never checked against events.size.
 */
class EventList(
    val count: Int,
    val events: List<Event>
)
