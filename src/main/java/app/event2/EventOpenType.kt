package app.event2

/** Why the event screen opens: to show an existing event, or to create one, and by whom. */
enum class EventOpenType {
    EXISTING_EVENT,
    NEW_EVENT_BY_CLIENT,
    NEW_EVENT_BY_MASTER,
    NEW_EVENT_BY_SALON,
    SELECT_SERVICE
}
